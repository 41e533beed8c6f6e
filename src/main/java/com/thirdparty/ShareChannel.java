package com.thirdparty;

/**
 * Apps a text can be shared to, with the package that receives it.
 */
public enum ShareChannel {
    LINE("jp.naver.line.android");

    public final String packageName;

    ShareChannel(String packageName) {
        this.packageName = packageName;
    }
}
