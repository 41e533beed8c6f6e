package com.message;

/**
 * A notice from the service. Category "2" carries a web page in {@link #url}; other categories
 * are read in the notification centre.
 */
public class NotificationMessage extends SysMsgItem {

    public String title;
    public String content;
    public String url;
    private String category;

    public NotificationMessage(String title, String content, String category, String url) {
        this.type = 1;
        this.title = title;
        this.content = content;
        this.category = category;
        this.url = url;
    }

    public String getCategory() {
        return category;
    }
}
