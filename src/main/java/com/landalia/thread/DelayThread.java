package com.landalia.thread;

/** Runs its listener on a new thread after a delay in milliseconds. */
public class DelayThread extends Thread {
    private final int delay;
    private final OnRunListener listener;

    public DelayThread(int delay, OnRunListener listener) {
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (delay > 0) {
                sleep(delay);
            }
        } catch (InterruptedException e) {
            return;
        }
        listener.run();
    }

    public interface OnRunListener {
        void run();
    }
}
