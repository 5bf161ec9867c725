/*
 * Four message kinds, each with a fixed code from 0 to 3. With the current declaration order, each
 * code equals the constant's ordinal.
 */
package com.wellano.chat.carfriend_bus.bean;

/**
 * 消息类型管理枚举
 *
 */
public enum MsgType {

    TYPE_TEXT(0), TYPE_TEXT_SINGLE_IMAGE(1), TYPE_TEXT_MULT_IMAGE(2), TYPE_IMAGE(
            3);
    private int typeCode;

    private MsgType(int code) {
        typeCode = code;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
