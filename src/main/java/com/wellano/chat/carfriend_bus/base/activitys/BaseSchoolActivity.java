/*
 * Adds two dialog helpers to the base activity: one shows a message with a confirm button, the
 * other a verification dialog whose confirm button submits the code. It also repeats the base
 * getResources override, so resources keep the default configuration.
 */
package com.wellano.chat.carfriend_bus.base.activitys;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.view.AppTipDialog;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;

public abstract class BaseSchoolActivity extends BaseFragmentActivity {

    private static final String TAG = "BaseSchoolActivity";

    /**
     * Kept in a field so the anonymous listeners in showVerify can reach their own dialog; each
     * call to showVerify replaces it with a new dialog.
     */
    AppVertifyDialog verifyDialog;

    public void showAuthoFailure( String msg){

       AppTipDialog tipDialog = new AppTipDialog(this,msg);
        tipDialog.setConfirmBtnListener(new AppTipDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
        tipDialog.show();
    }


    /**
     * 展示短信验证
     */
    protected void showVerify( String message ){
        Logger.i(TAG,"showVerify===============");
        verifyDialog = new AppVertifyDialog(this);
        verifyDialog.setTitle(message);
        verifyDialog.setDimiss(false);
        verifyDialog.setDoubleBtnListener(new AppVertifyDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                // Both submit callbacks are empty, so success and failure of the submission
                // trigger nothing further here.
                verifyDialog.submitVerifyCode(new AppVertifyDialog.SubmitListerner() {
                    @Override
                    public void verifySuccess() {

                    }

                    @Override
                    public void verifyFailed() {

                    }
                });
            }

            @Override
            public void onCancle() {
                verifyDialog.dismiss();
            }
        });
        verifyDialog.hideCancleBtn();
        verifyDialog.show();
    }


    @Override
    public Resources getResources() {
        // Same reset as in BaseFragmentActivity: a default configuration is reapplied on every
        // call.
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

}
