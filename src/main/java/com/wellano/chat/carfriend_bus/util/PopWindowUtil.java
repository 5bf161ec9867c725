package com.wellano.chat.carfriend_bus.util;

import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class PopWindowUtil {

    /**
     * Whether the popup takes every touch (modal) or lets touches outside it reach the window
     * beneath. PopupWindow.setTouchModal is public from API 29 and hidden before.
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (popupWindow == null) {
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            Logger.e("PopWindowUtil", "setTouchModal " + e);
        }
    }
}
