/*
 * Binds four required TextViews of a ChangeSchoolActivity by id and casts each into its matching
 * field. unbind clears the same four fields so the target no longer holds the views.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class ChangeSchoolActivity$$ViewBinder<T extends ChangeSchoolActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // ButterKnife's findRequiredView fails with the quoted field description when the id is
        // absent from the source. castView then gives the view the field's declared type.
        view = finder.findRequiredView(source, R.id.tv_idcard_name, "field 'tvIdcardName'");

        target.tvIdcardName = finder.castView(view, R.id.tv_idcard_name, "field 'tvIdcardName'");

        view = finder.findRequiredView(source, R.id.bind_user_name_tv, "field 'bindUserNameTv'");

        target.bindUserNameTv = finder.castView(view, R.id.bind_user_name_tv, "field 'bindUserNameTv'");

        view = finder.findRequiredView(source, R.id.tv_school_name, "field 'tvSchoolName'");

        target.tvSchoolName = finder.castView(view, R.id.tv_school_name, "field 'tvSchoolName'");

        view = finder.findRequiredView(source, R.id.layout_error_tv_kefu, "field 'layoutErrorTvKefu'");

        target.layoutErrorTvKefu = finder.castView(view, R.id.layout_error_tv_kefu, "field 'layoutErrorTvKefu'");


    }

    @Override
    public void unbind(T target) {

        // Each field set in bind is nulled here, in the same order.
        target.tvIdcardName = null;

        target.bindUserNameTv = null;

        target.tvSchoolName = null;

        target.layoutErrorTvKefu = null;

    }
}
