// Stand-in for the Weibo SDK's MD5 helper: the app's own MD5 (lowercase hex of the UTF-8 bytes) does the work.
package com.sina.weibo.sdk.utils;

public class MD5 {

    public static String hexdigest(String text) {
        return com.wellano.chat.carfriend_bus.util.MD5.hexdigest(text);
    }
}
