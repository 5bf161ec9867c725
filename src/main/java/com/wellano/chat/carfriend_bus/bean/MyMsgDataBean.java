/*
 * One page of messages: Count and Total as strings and Result as a list of MyMessageInfo. Because
 * it is Serializable, the list elements must be serializable too, which MyMessageInfo is.
 */
package com.wellano.chat.carfriend_bus.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 回复的评论的Bean类
 *
 */
public class MyMsgDataBean implements Serializable{

    /**
     * 总数量
     */
    public String Count;
    /**
     * 总的页数
     */
    public String Total;
    /**
     * 消息列表
     */
    public List<MyMessageInfo> Result;

    /**
     * The "PostDataBean" label is printed, and Result is printed through the list's toString,
     * which prints each MyMessageInfo in turn.
     */
    @Override
    public String toString() {
        return "PostDataBean [Count=" + Count + ", Total=" + Total + ", Result=" + Result + "]";
    }
}
