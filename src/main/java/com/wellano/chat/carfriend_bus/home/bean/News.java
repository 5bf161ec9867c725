/*
 * Holds one home-page news item as plain strings that its setters fill; only id, title and
 * category name can also be read back through getters.
 */
package com.wellano.chat.carfriend_bus.home.bean;

/**
 * One news item of the home page.
 */
public class News {
    private String id;
    private String title;
    private String content;
    private String click;
    /**
     * The flags is_top, is_hot and is_red are kept as strings, not booleans; this class gives them
     * no meaning and checks no value.
     */
    private String is_top;
    private String is_hot;
    /**
     * idate stays unparsed text; DateFormatUtils.string2Date can turn a "yyyy-MM-dd" form into a
     * Date, giving null otherwise.
     */
    private String idate;
    private String is_red;
    private String categoryname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public void setIdate(String idate) {
        this.idate = idate;
    }

    public void setIs_red(String is_red) {
        this.is_red = is_red;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }
}
