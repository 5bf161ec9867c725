package com.wellano.chat.carfriend_bus.bean;

/**
 * One feedback type of /api/suggestions/GetFeedbackType (Gson).
 */
public class FeedbackBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
