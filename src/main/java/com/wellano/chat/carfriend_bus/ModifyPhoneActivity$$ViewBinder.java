/*
 * Connects the five views of the phone-change screen to the fields of ModifyPhoneActivity and
 * clears them again. bind looks up each view by id in the source through the finder, which fails
 * with the given field description if a view is missing, and then casts the view to the field's
 * type.
 */
package com.wellano.chat.carfriend_bus;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ModifyPhoneActivity$$ViewBinder<T extends ModifyPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newphone_curphone_tv, "field 'mCurPhone'");
    target.mCurPhone = finder.castView(view, R.id.newphone_curphone_tv, "field 'mCurPhone'");
    view = finder.findRequiredView(source, R.id.newphone_phone_et, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.newphone_phone_et, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.newphone_code_et, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.newphone_code_et, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.newphone_voice_tv, "field 'mVoice'");
    target.mVoice = finder.castView(view, R.id.newphone_voice_tv, "field 'mVoice'");
    view = finder.findRequiredView(source, R.id.newphone_verifyCode_btn, "field 'mGetVerify'");
    target.mGetVerify = finder.castView(view, R.id.newphone_verifyCode_btn, "field 'mGetVerify'");
  }

  /**
   * Nulls the same five fields that bind set, so the activity keeps no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.mCurPhone = null;
    target.mPhone = null;
    target.mCode = null;
    target.mVoice = null;
    target.mGetVerify = null;
  }
}
