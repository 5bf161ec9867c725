/*
 * Fills YiYueCarActivity's two bound views by finding each id under the source and casting it into
 * its field, and clears both fields on unbind.
 */
package com.wellano.chat.carfriend_bus.book.car;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class YiYueCarActivity$$ViewBinder<T extends YiYueCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is missing from the source, findRequiredView fails and uses the quoted field
    // description in its error.
    view = finder.findRequiredView(source, R.id.tab_yueche_fragment, "field 'tabYuecheFragment'");
    target.tabYuecheFragment = finder.castView(view, R.id.tab_yueche_fragment, "field 'tabYuecheFragment'");
    view = finder.findRequiredView(source, R.id.viewpager_yueche_fragment, "field 'viewpagerYuecheFragment'");
    target.viewpagerYuecheFragment = finder.castView(view, R.id.viewpager_yueche_fragment, "field 'viewpagerYuecheFragment'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields stops the activity from holding the views after unbinding.
    target.tabYuecheFragment = null;
    target.viewpagerYuecheFragment = null;
  }
}
