/*
 * A fixed-size circular array guarded by its own monitor, so a producer thread can push while a
 * drawing thread reads. When full, push first drops the oldest sample, so the buffer always holds
 * the latest samples.
 */
package com.fennolor.draw;

import java.lang.reflect.Array;

/**
 * Ring buffer of wave samples. push writes at offset(), which wraps at the size; pop drops the
 * oldest sample but leaves it in its slot, so a view can still draw it through getAbs.
 */
public class Fifo<E> {
    private E[] mBuf;
    private int mIn = 0;
    private int mOut = 0;
    private int mCount = 0;

    @SuppressWarnings("unchecked")
    public Fifo(Class<E> type, int size) {
        // Array.newInstance builds a real array of the element class, since new cannot create a
        // generic array.
        mBuf = (E[]) Array.newInstance(type, size);
    }

    /**
     * Free slots.
     */
    public synchronized int space() {
        return mBuf.length - mCount;
    }

    public synchronized E pop() {
        if (mCount == 0)
            return null;
        E e = mBuf[mOut];
        // Wraps at the end: with size 4, an index of 3 moves to 0.
        mOut = (mOut + 1) % mBuf.length;
        mCount--;
        return e;
    }

    public synchronized void push(E e) {
        // A zero-size buffer ignores every push, since % 0 would throw ArithmeticException.
        if (mBuf.length == 0)
            return;
        // When full, the oldest sample is dropped, so the count never exceeds the size.
        if (mCount == mBuf.length)
            pop();
        mBuf[mIn] = e;
        mIn = (mIn + 1) % mBuf.length;
        mCount++;
    }

    /**
     * The slot the next push writes.
     */
    public synchronized int offset() {
        return mIn;
    }

    /**
     * The sample in slot index, null if that slot was never written.
     */
    public synchronized E getAbs(int index) {
        // index is a raw slot from 0 to size - 1, not a position from the oldest sample; outside
        // that range it throws ArrayIndexOutOfBoundsException.
        return mBuf[index];
    }

    public synchronized void clear() {
        for (int i = 0; i < mBuf.length; i++) {
            // Slots are nulled, so getAbs reports them as never written.
            mBuf[i] = null;
        }
        mIn = 0;
        mOut = 0;
        mCount = 0;
    }
}
