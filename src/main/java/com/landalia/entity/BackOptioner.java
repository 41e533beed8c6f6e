package com.landalia.entity;

/**
 * How the back key leaves a web page that asked for it: its way ("exitWebView" with an optional
 * warning, "redirect" to the first page, "back" through the history), the page's name and the
 * warning. Empty when the page asked for nothing.
 */
public class BackOptioner {
    private String backWay = "";
    private String pageName = "";
    private String alertMsg = "";

    public String getBackWay() {
        return backWay;
    }

    public String getPageName() {
        return pageName;
    }

    public String getAlertMsg() {
        return alertMsg;
    }
}
