/*
 * Wires the register screen's views into the activity's fields. bind looks up each required view
 * by its resource id in the given source, casts it to the field's widget type and stores it on the
 * target. unbind clears the same eight fields, so the activity holds no view references
 * afterwards.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

/**
 * Typed on T so the same binder serves RegisterActivityNew and any subclass; the fields it writes
 * must stay non-private so these direct assignments in the same package compile.
 */
public class RegisterActivityNew$$ViewBinder<T extends RegisterActivityNew>   implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each pair finds the view first and casts it second; the quoted field name is the label
        // the library puts in its error when the id is missing or the view has the wrong type.
        view = (View)finder.findRequiredView(source, R.id.reg_phone_et, "field \'mPhone\'");
        target.mPhone = (EditText)finder.castView(view, R.id.reg_phone_et, "field \'mPhone\'");
        view = (View)finder.findRequiredView(source, R.id.reg_verifyCode_et, "field \'mVerifyCode\'");
        target.mVerifyCode = (EditText)finder.castView(view, R.id.reg_verifyCode_et, "field \'mVerifyCode\'");
        view = (View)finder.findRequiredView(source, R.id.reg_verifyCode_btn, "field \'mGetVerify\'");
        target.mGetVerify = (TextView)finder.castView(view, R.id.reg_verifyCode_btn, "field \'mGetVerify\'");
        view = (View)finder.findRequiredView(source, R.id.reg_pwd_et, "field \'mPwd\'");
        target.mPwd = (EditText)finder.castView(view, R.id.reg_pwd_et, "field \'mPwd\'");
        view = (View)finder.findRequiredView(source, R.id.reg_protocol_cb, "field \'mProtocolCb\'");
        target.mProtocolCb = (CheckBox)finder.castView(view, R.id.reg_protocol_cb, "field \'mProtocolCb\'");
        view = (View)finder.findRequiredView(source, R.id.reg_protocol_tv, "field \'mProtocolTv\'");
        target.mProtocolTv = (TextView)finder.castView(view, R.id.reg_protocol_tv, "field \'mProtocolTv\'");
        view = (View)finder.findRequiredView(source, R.id.reg_voice_tv, "field \'mVoiceTv\'");
        target.mVoiceTv = (TextView)finder.castView(view, R.id.reg_voice_tv, "field \'mVoiceTv\'");
        view = (View)finder.findRequiredView(source, R.id.reg_protocol_rl, "field \'mProtocolRl\'");
        target.mProtocolRl = (RelativeLayout)finder.castView(view, R.id.reg_protocol_rl, "field \'mProtocolRl\'");
    }
    @Override
    public void unbind(T target) {
        target.mPhone = null;
        target.mVerifyCode = null;
        target.mGetVerify = null;
        target.mPwd = null;
        target.mProtocolCb = null;
        target.mProtocolTv = null;
        target.mVoiceTv = null;
        target.mProtocolRl = null;
    }
}
