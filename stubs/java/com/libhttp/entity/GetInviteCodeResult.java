// Stand-in for the vendor HTTP client's invite-code result (its cloud answers the share link).
package com.libhttp.entity;

import java.io.Serializable;

public class GetInviteCodeResult implements Serializable {

    private final String shareLink;

    public GetInviteCodeResult(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }
}
