// Stand-in for Umeng social's UMSocialService: a share controller with nothing to share to.
package com.umeng.socialize.controller;

public interface UMSocialService {
}
