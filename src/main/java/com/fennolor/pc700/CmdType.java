/*
 * Mutable record of a command's code, length, step and timer, plus an int buffer sized by
 * setLength; getBuf needs setLength called first, since buf starts null.
 */
package com.fennolor.pc700;

class CmdType {
    public int mCode = -1;
    public int mLength = 0;
    public int mStep = 0;
    public long mTimer = 0;
    public int[] buf;

    public CmdType() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public int getBuf(int i) {
        return buf[i];
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
        // The buffer holds two fewer ints than the length, so length 5 gives 3 slots; a length
        // below 2 throws NegativeArraySizeException.
        buf = new int[mLength - 2];
    }

    public int getStep() {
        return mStep;
    }

    public void setStep(int mStep) {
        this.mStep = mStep;
    }

    public long getTimer() {
        return mTimer;
    }

    public void setTimer(long mTimer) {
        this.mTimer = mTimer;
    }
}
