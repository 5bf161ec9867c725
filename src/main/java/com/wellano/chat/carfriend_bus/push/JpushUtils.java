/*
 * Static helpers for push-message state and for routing a tapped push message to a screen. A
 * counter under the preference key "PushMsg" is incremented once per call and reset by clearMsg.
 * startSelectActivity maps a classification id string to an activity. For ids "1" and "2" it first
 * sends the user to login when no user id is stored, then to school binding when no jgid is
 * stored, and only otherwise to the message screen.
 */
package com.wellano.chat.carfriend_bus.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

public class JpushUtils {



    /**
     * The new value is whatever PreferenceUtils.getInt returns for "PushMsg", plus one. For
     * example, a stored 3 becomes 4.
     */
    public static void saveMsgToPre(){
        int PushMsg = PreferenceUtils.getInt("PushMsg");
        PushMsg = PushMsg + 1;
        PreferenceUtils.setInt("PushMsg",PushMsg);
    }
    /**
     * Resets the counter to 0 and also sets "jpush_bang_ding" to "1" in the same call.
     */
    public static void clearMsg(){
        PreferenceUtils.setInt("PushMsg",0);
        PreferenceUtils.setString("jpush_bang_ding","1");
    }
    /**
     * A null id throws NullPointerException at the String switch; any id other than "1", "2" or
     * "4" starts nothing.
     */
    public static void startSelectActivity(Context context,String msgClassfifyId){
        switch (msgClassfifyId){

            case "1":
                // The user-id check runs before the jgid check, so a logged-out user goes to login
                // even when a jgid is still stored.
                if (TextUtils.isEmpty(PreferenceUtils.getUserId())){
                    //缓存中没有用户id，则跳转到登陆界面
                    Intent it_login = new Intent(context, LoginActivity.class);
                    it_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it_login);
                }else {
                    if (TextUtils.isEmpty(PreferenceUtils.getJgid())){
                        //jgid为空则跳转到绑定驾校页面
                        Intent intent_bind = new Intent(context, BindSchoolActivityNew.class);
                        intent_bind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_bind);
                    }else {
                        //跳转到消息页面
                        Intent intent_jx = new Intent(context,MsgJxActivity.class);
                        intent_jx.putExtra("MsgClassifyId","1");
                        // The screen title comes from the stored school name, while case "2" uses
                        // a fixed label.
                        intent_jx.putExtra("MsgClassifyName",PreferenceUtils.getJxmc());
                        // setFlags replaces any earlier flags; CLEAR_TOP brings an existing
                        // MsgJxActivity to the top instead of stacking a second one.
                        intent_jx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_jx);
                    }
                }

                break;
            case "2":
                if (TextUtils.isEmpty(PreferenceUtils.getUserId())){
                    //缓存中没有用户id，则跳转到登陆界面
                    Intent it_login = new Intent(context, LoginActivity.class);
                    it_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it_login);
                }else {
                    if (TextUtils.isEmpty(PreferenceUtils.getJgid())){
                        //跳转到绑定驾校页面
                        Intent intent_bind = new Intent(context, BindSchoolActivityNew.class);
                        intent_bind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent_bind);
                    }else {
                        //跳转到学习提醒界面
                        Intent it_stuwarn = new Intent(context, MsgStudyWarnActivity.class);
                        it_stuwarn.putExtra("MsgClassifyId","2");
                        it_stuwarn.putExtra("MsgClassifyName","学车提醒");
                        it_stuwarn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it_stuwarn);
                    }
                }
               //点击学车提醒
                break;
            // Unlike cases "1" and "2", this path checks neither login nor jgid and passes "4"
            // through as the classification id.
            case "4":
                Toast.makeText(context,"点击某一条事件执行",0);
                Intent intent_jx = new Intent(context,MsgJxActivity.class);
                intent_jx.putExtra("MsgClassifyId",msgClassfifyId);
                intent_jx.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_jx);
                break;
        }
    }


}
