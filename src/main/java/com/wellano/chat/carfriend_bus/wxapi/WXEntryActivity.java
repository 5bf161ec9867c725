/*
 * Lets the WeChat SDK deliver its callbacks through the inherited callback activity.
 */
package com.wellano.chat.carfriend_bus.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
