/*
 * Carries the status code and message of the reply, read through two getters.
 */
package com.wellano.chat.carfriend_bus.signin.bean;

/**
 * Reply of createComment (Gson).
 */
public class JlpjCommitBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
