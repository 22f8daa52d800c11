/*
 * Feeds 6 frames of 13 ints to SmokePoint and expects 3 frames (39 values) out, the first matching
 * the first frame in. The values 1000 + i differ everywhere, so a frame taken from the wrong
 * offset would show.
 */
package com.fennolor.draw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

/**
 * 13-channel frames resampled from the default 500 Hz to 250 Hz: one frame out for every two in.
 */
public class SmokePointTest {

    @Test
    public void halvesTheFrames() {
        int[] frames = new int[6 * 13];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = 1000 + i;
        }
        SmokePoint smoke = new SmokePoint();
        int[] out = smoke.smokePoint(frames);

        assertEquals(3 * 13, smoke.getSmokeCount());
        assertArrayEquals(Arrays.copyOf(frames, 13), Arrays.copyOf(out, 13));
    }
}
