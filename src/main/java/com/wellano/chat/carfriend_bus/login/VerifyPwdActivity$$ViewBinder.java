/*
 * Binds the one password field of VerifyPwdActivity by resource id in bind and clears it in
 * unbind, so the activity's mPwd is usable only between those two calls.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class VerifyPwdActivity$$ViewBinder<T extends VerifyPwdActivity>  implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View)finder.findRequiredView(source, R.id.verify_et, "field \'mPwd\'");
        target.mPwd = (EditText)finder.castView(view, R.id.verify_et, "field \'mPwd\'");
    }
    @Override
    public void unbind(T target) {
        target.mPwd = null;
    }
}
