package com.thirdparty;

/**
 * Hears how a share goes.
 */
public interface ShareListener {
    void onStart();

    void onSuccess(Object obj);

    void onCancel();

    void onError(Throwable error);
}
