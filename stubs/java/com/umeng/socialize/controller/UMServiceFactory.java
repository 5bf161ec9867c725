// Stand-in for Umeng social's UMServiceFactory: hands out an inert share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
        };
    }
}
