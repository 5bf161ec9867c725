/*
 * Carries one int login result, fixed at construction; the field has no setter.
 */
package com.wellano.chat.carfriend_bus.bean;

public class LoginEvent {
    int loginResult;

    public LoginEvent(int loginResult) {
        this.loginResult = loginResult;
    }

    public int getResult() {
        return loginResult;
    }
}
