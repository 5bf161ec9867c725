/*
 * Binds the four view fields of a BindSchoolActivityNew from its layout through ButterKnife's
 * Finder and clears them again on unbind. Each field is first looked up with findRequiredView,
 * which needs the view to exist, and then cast to the field's declared type; the quoted field name
 * passed with each ID is the label used in the error for that field.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class BindSchoolActivityNew$$ViewBinder<T extends BindSchoolActivityNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bdschool_selectschool_rl, "field 'mSelSchoolRl'");
    target.mSelSchoolRl = finder.castView(view, R.id.bdschool_selectschool_rl, "field 'mSelSchoolRl'");
    view = finder.findRequiredView(source, R.id.bdschool_selschool_tv, "field 'mSchoolTv'");
    target.mSchoolTv = finder.castView(view, R.id.bdschool_selschool_tv, "field 'mSchoolTv'");
    view = finder.findRequiredView(source, R.id.bdschool_idcard_et, "field 'mIdCardEt'");
    target.mIdCardEt = finder.castView(view, R.id.bdschool_idcard_et, "field 'mIdCardEt'");
    view = finder.findRequiredView(source, R.id.bdschool_name_et, "field 'mNameEt'");
    target.mNameEt = finder.castView(view, R.id.bdschool_name_et, "field 'mNameEt'");
  }

  /**
   * Nulls the same four fields that bind set, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mSelSchoolRl = null;
    target.mSchoolTv = null;
    target.mIdCardEt = null;
    target.mNameEt = null;
  }
}
