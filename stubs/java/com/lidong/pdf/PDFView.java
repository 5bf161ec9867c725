// Stand-in for the lidong PDF viewer: a plain view that renders nothing; it fetches the file, counts its pages and reports the load as a load would.
package com.lidong.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Downloads url into the cache as fileName, then reports the page count on the main thread. */
    public void fileFromLocalStorage(final OnPageChangeListener pageChangeListener,
                                     final OnLoadCompleteListener loadCompleteListener, OnDrawListener drawListener,
                                     final String url, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int pages = countPages(download(url, new File(getContext().getCacheDir(), fileName)));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadCompleteListener != null) {
                                loadCompleteListener.loadComplete(pages);
                            }
                            if (pageChangeListener != null) {
                                pageChangeListener.onPageChanged(1, pages);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "load failed: " + url, e);
                }
            }
        }).start();
    }

    private static byte[] download(String url, File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        FileOutputStream fileOut = new FileOutputStream(file);
        try {
            out.writeTo(fileOut);
        } finally {
            fileOut.close();
        }
        return out.toByteArray();
    }

    /**
     * The page count comes from counting /Type /Page markers in the raw bytes, read as Latin-1.
     * The real viewer has to parse the document to render it. Because this stub only scans the
     * bytes, pages stored inside compressed object streams are not counted.
     */
    private static int countPages(byte[] pdf) {
        Matcher matcher = PAGE.matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        int pages = 0;
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }
}
