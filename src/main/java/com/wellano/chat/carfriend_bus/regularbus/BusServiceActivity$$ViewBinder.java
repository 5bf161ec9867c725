/*
 * Connects the five view fields of a BusServiceActivity to the views with matching ids in the
 * given source, and releases them again. bind finds each id as a required view and casts it to the
 * field's declared type. unbind nulls the same five fields, so the activity stops holding its
 * views after teardown.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class BusServiceActivity$$ViewBinder<T extends BusServiceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is only a description, used in the error raised when the required view
    // cannot be found or cast.
    view = finder.findRequiredView(source, R.id.bus_service_bind_value_tv, "field 'mBindValueTv'");
    target.mBindValueTv = finder.castView(view, R.id.bus_service_bind_value_tv, "field 'mBindValueTv'");
    view = finder.findRequiredView(source, R.id.bus_service_go_bind_tv, "field 'mGoBindTv'");
    target.mGoBindTv = finder.castView(view, R.id.bus_service_go_bind_tv, "field 'mGoBindTv'");
    view = finder.findRequiredView(source, R.id.bus_service_search_rl, "field 'mSearchRl'");
    target.mSearchRl = finder.castView(view, R.id.bus_service_search_rl, "field 'mSearchRl'");
    view = finder.findRequiredView(source, R.id.bus_service_real_time_rl, "field 'mRealTimeRl'");
    target.mRealTimeRl = finder.castView(view, R.id.bus_service_real_time_rl, "field 'mRealTimeRl'");
    view = finder.findRequiredView(source, R.id.bus_service_line_rv, "field 'mLineRv'");
    target.mLineRv = finder.castView(view, R.id.bus_service_line_rv, "field 'mLineRv'");
  }

  @Override
  public void unbind(T target) {
    target.mBindValueTv = null;
    target.mGoBindTv = null;
    target.mSearchRl = null;
    target.mRealTimeRl = null;
    target.mLineRv = null;
  }
}
