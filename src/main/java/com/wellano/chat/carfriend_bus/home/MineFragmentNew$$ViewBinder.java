/*
 * Connects MineFragmentNew's eleven annotated view fields to the views with matching ids inside
 * the given source, and clears those fields again on unbind. bind must run before the fragment
 * touches any of these fields. After unbind they are all null, so nothing may use them until the
 * next bind.
 */
package com.wellano.chat.carfriend_bus.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

/**
 * The type parameter lets the same binder also fill a subclass of MineFragmentNew.
 */
public class MineFragmentNew$$ViewBinder<T extends MineFragmentNew> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first finds the view by id, failing with the quoted field name if the
   * layout lacks it. It then casts the view to the field's declared type, so a layout with the
   * wrong view type fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mine_login_rl, "field 'mLoginRl'");
    target.mLoginRl = finder.castView(view, R.id.mine_login_rl, "field 'mLoginRl'");
    view = finder.findRequiredView(source, R.id.mine_head_img, "field 'mHeadIv'");
    target.mHeadIv = finder.castView(view, R.id.mine_head_img, "field 'mHeadIv'");
    view = finder.findRequiredView(source, R.id.mine_username_tv, "field 'mUsernameTv'");
    target.mUsernameTv = finder.castView(view, R.id.mine_username_tv, "field 'mUsernameTv'");
    view = finder.findRequiredView(source, R.id.mine_mood_tv, "field 'mMoodTv'");
    target.mMoodTv = finder.castView(view, R.id.mine_mood_tv, "field 'mMoodTv'");
    view = finder.findRequiredView(source, R.id.mine_money_rl, "field 'mine_money_rl'");
    target.mine_money_rl = finder.castView(view, R.id.mine_money_rl, "field 'mine_money_rl'");
    view = finder.findRequiredView(source, R.id.mine_home_rl, "field 'mHomeRl'");
    target.mHomeRl = finder.castView(view, R.id.mine_home_rl, "field 'mHomeRl'");
    view = finder.findRequiredView(source, R.id.mine_order_rl, "field 'mOrderRl'");
    target.mOrderRl = finder.castView(view, R.id.mine_order_rl, "field 'mOrderRl'");
    view = finder.findRequiredView(source, R.id.mine_service_rl, "field 'mServiceRl'");
    target.mServiceRl = finder.castView(view, R.id.mine_service_rl, "field 'mServiceRl'");
    view = finder.findRequiredView(source, R.id.mine_feed_rl, "field 'mFeedRl'");
    target.mFeedRl = finder.castView(view, R.id.mine_feed_rl, "field 'mFeedRl'");
    view = finder.findRequiredView(source, R.id.mine_set_rl, "field 'mSetRl'");
    target.mSetRl = finder.castView(view, R.id.mine_set_rl, "field 'mSetRl'");
    view = finder.findRequiredView(source, R.id.mine_invoice_rl, "field 'mine_invoice_rl'");
    target.mine_invoice_rl = finder.castView(view, R.id.mine_invoice_rl, "field 'mine_invoice_rl'");
  }

  /**
   * Nulling every field drops the fragment's references to the old view tree, so a destroyed view
   * is not kept alive through these fields.
   */
  @Override public void unbind(T target) {
    target.mLoginRl = null;
    target.mHeadIv = null;
    target.mUsernameTv = null;
    target.mMoodTv = null;
    target.mine_money_rl = null;
    target.mHomeRl = null;
    target.mOrderRl = null;
    target.mServiceRl = null;
    target.mFeedRl = null;
    target.mSetRl = null;
    target.mine_invoice_rl = null;
  }
}
