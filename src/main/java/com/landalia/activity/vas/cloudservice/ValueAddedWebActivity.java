package com.landalia.activity.vas.cloudservice;

import com.landalia.activity.PublicWebViewActivity;

/**
 * The value-added service pages (cloud storage, coupons, help): the web page of the "url" extra.
 */
public class ValueAddedWebActivity extends PublicWebViewActivity {

    @Override
    public int getActivityInfo_2() {
        return 104;
    }
}
