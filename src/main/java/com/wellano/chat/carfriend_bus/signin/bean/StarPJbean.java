package com.wellano.chat.carfriend_bus.signin.bean;

import java.util.List;

/**
 * Five public fields with no accessors. XJLIST stays null until it is assigned.
 */
public class StarPJbean {
    public String XMID;
    public String XMNAME;
    public String PJXJ;
    public String PJCONTENT;
    public List<StarChildbean> XJLIST;
}
