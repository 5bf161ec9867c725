/*
 * Read-only set of user detail getters. AUserInfo declares abstract methods with these signatures
 * but does not implement this interface.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * 用户信息中一些不会被包含方法调用的详细信息
 *
 */

public interface IOurUser {
    String getJgid();

    String getXybh();

    String getXm();

    String getIDCard();

    String getJxmc();

    String getEmail();

    String getPhoneNum();

    String getUserPassword();

    String getApiurl();

    String getXxzh();
}
