/*
 * Connects the seven view fields of SearchStationActivity to views in its inflated layout, and
 * later clears them. bind looks up each id in source through the finder, which requires the view
 * to exist. It then casts the view to the field's type, passing the quoted field name along so a
 * lookup or cast error can name the field. unbind nulls the same fields so the activity stops
 * holding view references; ButterKnife.bind in onCreate and ButterKnife.unbind in onDestroy reach
 * this class.
 */
package com.wellano.chat.carfriend_bus.regularbus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.view.TitleView;

public class SearchStationActivity$$ViewBinder<T extends SearchStationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each castView call repeats its own id
        // and description so a type mismatch reports the right field.
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.activity_search_station_mapview, "field 'mMapView'");
        target.mMapView = finder.castView(view, R.id.activity_search_station_mapview, "field 'mMapView'");
        view = finder.findRequiredView(source, R.id.search_et_input, "field 'mAutoEdit'");
        target.mAutoEdit = finder.castView(view, R.id.search_et_input, "field 'mAutoEdit'");
        view = finder.findRequiredView(source, R.id.search_iv_delete, "field 'ivDelete'");
        target.ivDelete = finder.castView(view, R.id.search_iv_delete, "field 'ivDelete'");
        view = finder.findRequiredView(source, R.id.search_btn_goto, "field 'btnSearch'");
        target.btnSearch = finder.castView(view, R.id.search_btn_goto, "field 'btnSearch'");
        view = finder.findRequiredView(source, R.id.activity_search_station_loc_btn, "field 'mLocationBtn'");
        target.mLocationBtn = finder.castView(view, R.id.activity_search_station_loc_btn, "field 'mLocationBtn'");
        view = finder.findRequiredView(source, R.id.activity_search_station_road_status_btn, "field 'mStatBtn'");
        target.mStatBtn = finder.castView(view, R.id.activity_search_station_road_status_btn, "field 'mStatBtn'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind has a matching null here, so a field added to bind also needs a
        // line in this method.
        target.mTitle = null;
        target.mMapView = null;
        target.mAutoEdit = null;
        target.ivDelete = null;
        target.btnSearch = null;
        target.mLocationBtn = null;
        target.mStatBtn = null;
    }
}
