// Stand-in for the lidong PDF viewer's page-change listener.
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
