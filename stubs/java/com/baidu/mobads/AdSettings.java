// Stand-in for the Baidu ads SDK's AdSettings: no ad is ever requested, so targeting keywords go nowhere.
package com.baidu.mobads;

public class AdSettings {

    public static void setKey(String[] keywords) {
    }
}
