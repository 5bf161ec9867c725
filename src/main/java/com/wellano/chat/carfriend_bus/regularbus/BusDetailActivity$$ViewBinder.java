/*
 * Attaches BusDetailActivity's four annotated view fields to the views with the matching ids.
 * ButterKnife.bind in the activity leads to bind, and ButterKnife.unbind leads to unbind.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.view.TitleView;

public class BusDetailActivity$$ViewBinder<T extends BusDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, which fails with the quoted field description if
   * the layout lacks that id. It is then cast to the field's type with castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.activity_bus_detail_map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.activity_bus_detail_map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.activity_bus_detail_loc_btn, "field 'mLocBtn'");
    target.mLocBtn = finder.castView(view, R.id.activity_bus_detail_loc_btn, "field 'mLocBtn'");
    view = finder.findRequiredView(source, R.id.activity_bus_detail_road_status_btn, "field 'mStatBtn'");
    target.mStatBtn = finder.castView(view, R.id.activity_bus_detail_road_status_btn, "field 'mStatBtn'");
  }

  /**
   * Clears all four fields so the activity no longer holds the views after unbind.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mMapView = null;
    target.mLocBtn = null;
    target.mStatBtn = null;
  }
}
