/*
 * Looks up the required view set_upmsg_tv in the source and stores it, cast by the finder, in the
 * target's mUpMsgTv; unbind sets that field back to null.
 */
package com.wellano.chat.carfriend_bus;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingActivityNew$$ViewBinder<T extends com.wellano.chat.carfriend_bus.SettingActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_upmsg_tv, "field 'mUpMsgTv'");
    target.mUpMsgTv = finder.castView(view, R.id.set_upmsg_tv, "field 'mUpMsgTv'");
  }

  @Override public void unbind(T target) {
    target.mUpMsgTv = null;
  }
}
