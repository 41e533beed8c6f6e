package com.libhttp.subscribers;

/**
 * Stand-in for the vendor HTTP library's result listener: the cloud stand-in calls onStart when a
 * request is sent, then onNext with the answer or onError with a code, on the main thread.
 */
public interface SubscriberListener<T> {
    void onStart();

    void onNext(T t);

    void onError(String error_code, Throwable throwable);
}
