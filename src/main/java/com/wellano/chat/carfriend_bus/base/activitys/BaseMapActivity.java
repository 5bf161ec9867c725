package com.wellano.chat.carfriend_bus.base.activitys;

import android.support.v4.app.FragmentActivity;

/**
 * 含百度地图页面的基类，子类自己 setContentView 和 ButterKnife.bind
 */
public class BaseMapActivity extends FragmentActivity {
}
