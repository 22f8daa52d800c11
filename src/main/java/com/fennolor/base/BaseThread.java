/*
 * Shared stop and pause flags for worker threads; volatile so the loop sees changes made by other
 * threads.
 */
package com.fennolor.base;

/**
 * Device worker thread: subclasses loop while !stop and wait on themselves while pause is set.
 */
public class BaseThread extends Thread {
    protected volatile boolean stop = false;
    protected volatile boolean pause = false;

    public void Stop() {
        stop = true;
        // A paused thread is blocked in wait, so it is woken here to see stop and exit.
        if (pause) {
            Continue();
        }
    }

    public void Pause() {
        pause = true;
    }

    /**
     * synchronized is required to call notifyAll on this, the monitor the worker waits on.
     */
    public synchronized void Continue() {
        pause = false;
        notifyAll();
    }
}
