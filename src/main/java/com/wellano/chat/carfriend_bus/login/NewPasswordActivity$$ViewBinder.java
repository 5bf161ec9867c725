/*
 * Binds NewPasswordActivity's two password fields to their layout views by id, failing with the
 * field name if either view is missing.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class NewPasswordActivity$$ViewBinder<T extends NewPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newpwd_pwd_et, "field 'mPwd'");
    target.mPwd = (EditText) finder.castView(view, R.id.newpwd_pwd_et, "field 'mPwd'");
    view = finder.findRequiredView(source, R.id.newpwd_confirm_et, "field 'mConfirm'");
    target.mConfirm = (EditText) finder.castView(view, R.id.newpwd_confirm_et, "field 'mConfirm'");
  }

  /**
   * After unbind both fields are null, so any later use of mPwd or mConfirm throws.
   */
  @Override public void unbind(T target) {
    target.mPwd = null;
    target.mConfirm = null;
  }
}
