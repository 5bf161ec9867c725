/*
 * Binds six required views of a ForgetPwdActivityNew, namely the protocol row, the phone, code and
 * password inputs, the code button and the voice view, casting each into its field. unbind nulls
 * all six so the activity stops holding them.
 */
package com.wellano.chat.carfriend_bus.login;

import android.view.View;

import butterknife.ButterKnife;

import com.wellano.chat.carfriend_bus.R;

public class ForgetPwdActivityNew$$ViewBinder<T extends ForgetPwdActivityNew> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // source; castView then converts the view to the field's declared type, LinearLayout here.
        view = finder.findRequiredView(source, R.id.reg_protocol_ll, "field 'mProtlcolLL'");

        target.mProtlcolLL = finder.castView(view, R.id.reg_protocol_ll, "field 'mProtlcolLL'");

        view = finder.findRequiredView(source, R.id.reg_phone_et, "field 'mPhone'");

        // Each remaining pair repeats the lookup-then-cast step for one field, matching the @Bind
        // ids declared on the activity.
        target.mPhone = finder.castView(view, R.id.reg_phone_et, "field 'mPhone'");

        view = finder.findRequiredView(source, R.id.reg_verifyCode_et, "field 'mVerifyCode'");

        target.mVerifyCode = finder.castView(view, R.id.reg_verifyCode_et, "field 'mVerifyCode'");

        view = finder.findRequiredView(source, R.id.reg_verifyCode_btn, "field 'mGetVerify'");

        target.mGetVerify = finder.castView(view, R.id.reg_verifyCode_btn, "field 'mGetVerify'");

        view = finder.findRequiredView(source, R.id.reg_pwd_et, "field 'mPwd'");

        target.mPwd = finder.castView(view, R.id.reg_pwd_et, "field 'mPwd'");

        view = finder.findRequiredView(source, R.id.reg_voice_tv, "field 'mVoiceTv'");

        target.mVoiceTv = finder.castView(view, R.id.reg_voice_tv, "field 'mVoiceTv'");


    }

    @Override
    public void unbind(T target) {

        // Clears every field assigned in bind, in the same order.
        target.mProtlcolLL = null;

        target.mPhone = null;

        target.mVerifyCode = null;

        target.mGetVerify = null;

        target.mPwd = null;

        target.mVoiceTv = null;

    }
}
