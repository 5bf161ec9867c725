/*
 * Binds three views of AboutUsActivityNew to its fields by resource id and clears them again on
 * unbind. Each lookup is required, so a layout without one of these ids fails binding.
 */
package com.wellano.chat.carfriend_bus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AboutUsActivityNew$$ViewBinder<T extends com.wellano.chat.carfriend_bus.AboutUsActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent. The quoted field name is used in that error
    // message, and castView converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.about_webset_rl, "field 'mWebSiteRl'");
    target.mWebSiteRl = finder.castView(view, R.id.about_webset_rl, "field 'mWebSiteRl'");
    view = finder.findRequiredView(source, R.id.about_public_rl, "field 'mPublicRl'");
    target.mPublicRl = finder.castView(view, R.id.about_public_rl, "field 'mPublicRl'");
    view = finder.findRequiredView(source, R.id.about_version, "field 'mVersionTv'");
    target.mVersionTv = finder.castView(view, R.id.about_version, "field 'mVersionTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields stops the activity from keeping the old view hierarchy alive after
    // unbind.
    target.mWebSiteRl = null;
    target.mPublicRl = null;
    target.mVersionTv = null;
  }
}
