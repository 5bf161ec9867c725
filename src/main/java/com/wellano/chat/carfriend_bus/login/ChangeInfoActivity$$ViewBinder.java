/*
 * Binds ChangeInfoActivity's three @Bind TextViews (the ID number, user name and school name
 * labels) from its layout through ButterKnife's Finder. Each is found as a required view and then
 * cast to the field's type, with the quoted field name as the label in any error. unbind nulls all
 * three fields.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class ChangeInfoActivity$$ViewBinder<T extends ChangeInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_idcard_name, "field 'tvIdcardName'");
    target.tvIdcardName = finder.castView(view, R.id.tv_idcard_name, "field 'tvIdcardName'");
    view = finder.findRequiredView(source, R.id.bind_user_name_tv, "field 'bindUserNameTv'");
    target.bindUserNameTv = finder.castView(view, R.id.bind_user_name_tv, "field 'bindUserNameTv'");
    view = finder.findRequiredView(source, R.id.tv_school_name, "field 'tvSchoolName'");
    target.tvSchoolName = finder.castView(view, R.id.tv_school_name, "field 'tvSchoolName'");
  }

  @Override public void unbind(T target) {
    target.tvIdcardName = null;
    target.bindUserNameTv = null;
    target.tvSchoolName = null;
  }
}
