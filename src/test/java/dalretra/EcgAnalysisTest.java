/*
 * Checks EcgAnalyzer and the smoothing classes apart from frames and threads, by generating
 * samples with Ecg12Frames.ecg and calling the processing methods directly. detector sets the
 * analyzer's fields by hand, and run feeds it seconds of signal and collects m_pulseRate whenever
 * computeHeartRate reports a beat; the tests then read the analyzer's public fields. The filter
 * tests check that SmoothControl gives no output until it has a nonzero sample rate, and that the
 * delayed output of SmoothingStage joins smoothly at each block start.
 */
package dalretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The heart-rate detector and the filters on plain samples: the 75 /min ECG of Ecg12Frames at 500
 * Hz, as the 16-bit conversion hands it on (32768 + AD / 64).
 */
public class EcgAnalysisTest {

    /** The detector as BIECGDeviceInterface.HRDetectInit(500, 262) sets it up. */
    private static EcgAnalyzer detector() {
        EcgAnalyzer a = new EcgAnalyzer();
        // The fields below are assigned after this first call, so whatever the call leaves in them
        // is replaced.
        a.processSample(0, 1);
        a.m_inputRate = 500;
        a.m_index = 0;
        a.m_peakLimit = 131;
        a.m_learnMax = 26;
        a.m_threshold = 13;
        return a;
    }

    /** Feeds seconds of ECG (plus a wave of height p, 180 samples before each R); the rates at the beats. */
    private static List<Integer> run(EcgAnalyzer a, int seconds, double p) {
        List<Integer> rates = new ArrayList<>();
        for (int n = 0; n < 500 * seconds; n++) {
            // A Gaussian bump of height p at n % 400 = 20, that is 180 samples before the R peak
            // at 200; p = 0 gives the plain ECG.
            double wave = p * Math.exp(-Math.pow((n % 400 - 20) / 6.0, 2) / 2);
            // The cast applies to the sum, then integer division follows: at the R peak, 16769 /
            // 64 puts the sample 262 above the 32768 baseline. A positive return marks a beat.
            if (a.computeHeartRate(32768 + (int) (Ecg12Frames.ecg(n) + wave) / 64) > 0) {
                rates.add(a.m_pulseRate);
            }
        }
        return rates;
    }

    @Test
    public void waveBetweenBeatsIsNotTakenForAMissedBeat() {
        // After learning, search-back waits 1.5 RR intervals; a wave 0.64 RR after a beat is no beat.
        List<Integer> rates = run(detector(), 40, 5000);
        // Only the last 30 of about 50 beats are checked, so the learning phase at the start is
        // free to report other rates.
        for (int rate : rates.subList(rates.size() - 30, rates.size())) {
            assertEquals(rates.toString(), 75, rate);
        }
    }

    @Test
    public void minuteRateAveragesTheIntervalsOfTheLastMinute() {
        EcgAnalyzer a = detector();
        run(a, 40, 0);
        assertEquals(160, a.m_avgInterval); // 0.8 s at 200 Hz
        assertEquals(75, a.m_rateBpm);
        // A second 40 s brings the total to 80 s, so the rate is checked again after more than a
        // minute of intervals has gone by.
        run(a, 40, 0);
        assertEquals(75, a.m_rateBpm);
    }

    @Test
    public void filtersWaitForASampleRate() {
        // As the unit's device info sets it (EcgReaderThread, command 48).
        DeviceConnection.sessionTag = "qwertyuiop123";
        SmoothControl smooth = new SmoothControl();
        final List<int[]> collected = new ArrayList<>();
        smooth.SetCollectDataCallBack(new ICollectDataInterface() {
            @Override
            public void CollectDataClallBack(int[] data) {
                collected.add(data);
            }
        });
        // The first argument is the sample rate; with 0 the init still returns true.
        assertTrue(smooth.InitAllSmooth(0, 0, false, true, 50, DeviceType.UsbSerialPort, 0, 0, 0, 0, 0));
        assertNull(smooth.SmoothData(new int[18], 18)); // not smoothed yet
        assertTrue(smooth.InitAllSmooth(500, 0, false, true, 50, DeviceType.UsbSerialPort, 0, 0, 0, 0, 0));
        // With 500, the 18 values come back as an 18-value array, and the collect callback has
        // fired once in total, so the null result above produced no callback.
        assertEquals(18, smooth.SmoothData(new int[18], 18).length);
        assertEquals(1, collected.size());
    }

    @Test
    public void delayedSmoothingRunsOnFromEachBlocksFirstSample() {
        // 0.5 Hz at 500 Hz: blocks of 2000 samples, the first complete after 3001.
        SmoothingStage stage = new SmoothingStage();
        stage.setParams(500, 0.5);
        double[] out = new double[500 * 20];
        for (int n = 0; n < out.length; n++) {
            // A 1 Hz sine of amplitude 1000 over 20 s, one output per input.
            out[n] = stage.processDelayed(1000 * Math.sin(2 * Math.PI * n / 500.0));
        }
        for (int start = 5000; start + 2 < out.length; start += 2000) {
            // This is the second difference across a block start. The sine alone gives at most
            // (2π/500)² × 1000 ≈ 0.16, so the tolerance of 1 catches only a jump or kink where
            // blocks meet; the starts checked are 5000, 7000 and 9000.
            double bend = (out[start + 2] - out[start + 1]) - (out[start + 1] - out[start]);
            assertEquals("block at " + start, 0, bend, 1);
        }
    }
}
