/*
 * Turns a stream of raw ECG samples into QRS detections and heart-rate figures. computeHeartRate
 * uses its first input to set up a linear-interpolation resampler to m_fs, then resamples each
 * later input and feeds the first output to processSample. processSample runs low-pass, high-pass,
 * derivative, rectification, 16-sample integration and peak detection, holds the largest peak of
 * each refractory window, and spends two learning periods seeding the signal average. After that
 * it classifies peaks against an adaptive threshold and searches back for a missed beat. Each
 * accepted beat passes through updateSlowest into onNewPeak, which keeps a 300-entry RR history
 * and derives m_pulseRate and m_rateBpm, while all filter, threshold and RR state stays in fields
 * carried from call to call.
 */
package dalretra;

/**
 * QRS detector working on resampled ECG samples: band-pass filtering, derivative,
 * moving-window integration, adaptive thresholds and RR interval statistics.
 */
final class EcgAnalyzer {
    // derivative filter history, newest first
    int m_derivX1;
    int m_derivX2;
    int m_derivX3;
    int m_derivX4;
    /**
     * Previous input to peakDetect; a sample raises the running maximum only when it is above this
     * value. A reset does not clear it.
     */
    int m_peakPrevInput;
    int m_reserved1;
    int m_reserved2;
    int m_reserved3;
    // samples since the last detected QRS
    int m_sinceQrs;
    /**
     * Largest noise peak seen at least m_sQRSTH samples after the last beat, kept as the
     * search-back candidate; 0 when there is none.
     */
    int m_searchbackPeak;
    /**
     * Samples from the last beat to that candidate, without the filter delay; it becomes the RR
     * interval if the candidate is accepted.
     */
    int m_searchbackPos;
    // resampler state
    int m_stepOut;
    int m_stepIn;
    /**
     * Equal to m_stepOut * m_stepIn. Both positions are pulled back by this amount together, and
     * it is a multiple of m_stepIn, so the interpolation phase is kept.
     */
    int m_stepPeriod;
    /**
     * Position of the next output; outputs are made while it is not past m_inPos.
     */
    int m_outPos;
    int m_inPos;
    /**
     * The last two inputs; each output is interpolated between them.
     */
    int m_prevSample;
    int m_curSample;
    int m_reserved4;
    /**
     * Output rate of the resampler and the rate all intervals are counted in; at 200 per second a
     * minute is 12000 samples.
     */
    int m_fs = 200;
    /**
     * Passed to initResampler as the input rate. Each resample call writes about m_fs / m_inputRate
     * outputs into the 12 slots of m_outBuffer.
     */
    int m_inputRate = 200;
    /**
     * 0 until computeHeartRate has seeded the resampler from its first input.
     */
    int m_index = 0;
    /**
     * Cap on peak heights in processSample; 0 means no cap.
     */
    int m_peakLimit = 0;
    int[] m_outBuffer = new int[12];
    /**
     * Filter delay in samples; m_sinceQrs restarts at this value after a beat, so RR positions
     * subtract it back out.
     */
    int m_filterDelayInit = 16;
    /**
     * Samples after a new maximum after which peakDetect reports it even if the signal has not
     * fallen to half.
     */
    int m_peakTimeout = 19;
    /**
     * Added to m_rrInit for the first miss limit after learning: 300 + 30 = 330 samples.
     */
    int m_rrMargin = 30;
    int m_offsetBase = 40;
    /**
     * Minimum distance from the last beat for a noise peak to become the search-back candidate; 72
     * samples at 200 Hz is 0.36 s.
     */
    int m_sQRSTH = 72;
    int m_TH2 = 90;
    /**
     * Length in samples of each of the two learning stages, and the value every RR slot is seeded
     * with.
     */
    int m_learnPeriod = 200;
    int m_rrInit = 300;
    int m_reserved5 = 400;
    /**
     * Samples the largest peak is held before it is reported; a larger peak restarts the count.
     */
    int m_refractoryInit = 35;
    int m_refractory = m_refractoryInit;
    int m_filterDelay = m_filterDelayInit;
    /**
     * Added to every delay processSample returns: 40 + 21 = 61.
     */
    int m_outputOffset = m_offsetBase + 21;
    // last eight signal peaks, newest first
    int m_spk0 = 0;
    int m_spk1 = 0;
    int m_spk2 = 0;
    int m_spk3 = 0;
    int m_spk4 = 0;
    int m_spk5 = 0;
    int m_spk6 = 0;
    int m_spk7 = 0;
    // last eight noise peaks, newest first
    int m_npk0 = 0;
    int m_npk1 = 0;
    int m_npk2 = 0;
    int m_npk3 = 0;
    int m_npk4 = 0;
    int m_npk5 = 0;
    int m_npk6 = 0;
    int m_npk7 = 0;
    // last eight RR intervals, newest first
    int m_rr0 = 0;
    int m_rr1 = 0;
    int m_rr2 = 0;
    int m_rr3 = 0;
    int m_rr4 = 0;
    int m_rr5 = 0;
    int m_rr6 = 0;
    int m_rr7 = 0;
    /**
     * Sums of the eight signal, noise and RR slots, kept in step with every shift so that averages
     * need no loop.
     */
    int m_spkSum = 0;
    int m_npkSum = 0;
    int m_rrSum = 0;
    /**
     * Detection threshold on the scale of a single peak; the sums cover eight slots, so their mix
     * is divided by 8.
     */
    int m_threshold = 0;
    /**
     * Value of m_sinceQrs beyond which the search back runs.
     */
    int m_rrMissLimit = 0;
    /**
     * m_sinceQrs at the latest noise peak and at the one before it.
     */
    int m_lastNoisePos = 0;
    int m_prevNoisePos = 0;
    int m_reserved6 = 0;
    /**
     * Largest peak of the current refractory window; m_candidateCountdown counts the samples left
     * before it is reported.
     */
    int m_candidatePeak = 0;
    int m_learnMax = 0;
    int m_candidateCountdown = 0;
    /**
     * 0 and 1 while learning, 2 once the threshold is in use; m_learnCounter counts samples within
     * a stage.
     */
    int m_learnStage = 0;
    int m_learnCounter = 0;
    /**
     * Peaks from the peak tracker, newest first, in slots 0 to 298; slot 150 is overwritten with
     * the current candidate on every sample.
     */
    int[] m_resultHistory = new int[1000];
    int m_reserved7 = 0;
    int m_reserved8 = 0;
    int m_reserved9 = 0;
    int m_reserved10 = 0;
    /**
     * Height of the latest peak that met the threshold and of the latest sub-threshold peak;
     * onNewPeak clears the latter.
     */
    int m_lastQrsPeak = 0;
    int m_lastNoisePeak = 0;
    StringBuffer m_log = new StringBuffer();
    /**
     * Last two unscaled low-pass outputs; m_lpHistory holds the last ten inputs, newest first.
     */
    int m_fLPreY1 = 0;
    int m_fLPreY2 = 0;
    int[] m_lpHistory = new int[10];
    int m_bufSize = 32;
    /**
     * Running sum of the 32 samples in the high-pass ring; m_index_MA is the slot holding the
     * oldest sample, which is written next.
     */
    int m_hpSum = 0;
    int[] m_Buff = new int[32];
    int m_index_MA = 0;
    int m_syncTMax = 1310;
    /**
     * Sum of the 16 quartered samples in m_aLPreX0X15, newest first.
     */
    int m_mwiSum = 0;
    int[] m_aLPreX0X15 = new int[16];
    /**
     * Running maximum in peakDetect and its age in samples; age 0 means no maximum above 2 is
     * being timed.
     */
    int m_peakMax = 0;
    int m_peakAge = 0;
    int m_reserved11 = 3000;
    int m_reserved12 = 50;
    int m_maxQRSInerval_S = 120;
    int m_syncPositivePeekTh_S = 20;
    /**
     * A new interval matches a class when it is less than this many percent longer than that
     * class's newest interval.
     */
    int m_rrChangePercent = 20;
    /**
     * Number of newest intervals averaged for m_pulseRate.
     */
    int m_avgCount = 5;
    int m_reserved13 = 20;
    /**
     * Capacity of the three RR arrays; it is set before the constructor allocates them.
     */
    int m_historySize = 300;
    /**
     * RR intervals newest first, alongside the percent change from the previous interval and a
     * class of 0, 1 or 2 for each.
     */
    int[] m_rrHistory;
    int[] m_rrChange;
    int[] m_rrClass;
    /**
     * Valid entries in the RR arrays, capped at m_historySize.
     */
    int m_rrCount;
    int m_lastInterval;
    int m_rateBpm;
    int m_avgInterval;
    int m_pulseRate;
    int m_shortAvg;
    /**
     * Samples per minute at the analysis rate.
     */
    int m_ecgCaliSa;
    int m_ecgCaliValue;

    /**
     * Field initializers have already run, so the arrays get 300 entries and m_ecgCaliValue
     * becomes 200 * 60 = 12000.
     */
    EcgAnalyzer() {
        int historySize = this.m_historySize;
        m_rrHistory = new int[historySize];
        m_rrChange = new int[historySize];
        m_rrClass = new int[historySize];
        m_rrCount = 0;
        m_lastInterval = 0;
        m_rateBpm = 0;
        m_avgInterval = 0;
        m_pulseRate = 0;
        m_shortAvg = 0;
        m_ecgCaliSa = m_fs;
        m_ecgCaliValue = m_ecgCaliSa * 60;
    }

    private int getPulseRate() {
        return m_pulseRate;
    }

    // Prepares the linear-interpolation resampler from inRate to outRate
    private void initResampler(int firstSample, int inRate, int outRate) {
        // Steps are the rates divided by their gcd. For 250 in and 200 out the gcd is 50,
        // m_stepOut is 5 and m_stepIn is 4, so each input moves 4 units and each output 5, giving
        // 4 outputs per 5 inputs.
        int divisor = gcd(inRate, outRate);
        m_stepOut = inRate / divisor;
        m_stepIn = outRate / divisor;
        m_stepPeriod = m_stepOut * m_stepIn;
        m_inPos = 0;
        m_outPos = 0;
        // Both samples start at the first input, so the earliest outputs repeat it.
        m_curSample = firstSample;
        m_prevSample = firstSample;
    }

    private int getRateBpm() {
        return m_rateBpm;
    }

    // Greatest common divisor by repeated subtraction
    private static int gcd(int a, int b) {
        // Both arguments must be positive. For example, 250 and 200 become 50 and 200, then 50 and
        // 150, 100 and 50, returning 50.
        while (a != b) {
            if (a > b) {
                a -= b;
            } else {
                b -= a;
            }
        }
        return a;
    }

    private void resetWithInputRate(int inputRate) {
        // This also resets every filter and average. Setting m_index to 0 below makes the next
        // computeHeartRate call rebuild the resampler with the new input rate.
        processSample(0, 1);
        for (int i = 0; i < m_historySize; i++) {
            m_rrHistory[i] = 0;
            m_rrChange[i] = 0;
            m_rrClass[i] = 0;
        }
        m_rrCount = 0;
        m_rateBpm = 0;
        m_avgInterval = 0;
        m_pulseRate = 0;
        m_shortAvg = 0;
        m_inputRate = inputRate;
        m_index = 0;
    }

    /**
     * Computes y[n] = 2y[n-1] - y[n-2] + x[n] - 2x[n-5] + x[n-10], reading the history before the
     * shift so m_lpHistory[4] is five samples back. A constant input c settles at an unscaled 25c,
     * which is returned divided by 32, while the state keeps the unscaled value.
     */
    private int lowPassFilter(int sample, int reset) {
        if (reset > 0) {
            for (int i = 0; i < 10; i++) {
                m_lpHistory[i] = 0;
            }
            m_fLPreY2 = 0;
            m_fLPreY1 = 0;
        }
        int previous = m_fLPreY1;
        int output = (previous << 1) - m_fLPreY2 + sample - (m_lpHistory[4] << 1) + m_lpHistory[9];
        m_fLPreY2 = previous;
        m_fLPreY1 = output;
        int result = output / 32;
        for (int i = 9; i > 0; i--) {
            m_lpHistory[i] = m_lpHistory[i - 1];
        }
        m_lpHistory[0] = sample;
        return result;
    }

    private void clearBuffers() {
        for (int i = 0; i < m_historySize; i++) {
            m_rrHistory[i] = 0;
            m_rrChange[i] = 0;
            m_rrClass[i] = 0;
        }
        m_rrCount = 0;
        m_rateBpm = 0;
        m_avgInterval = 0;
        m_pulseRate = 0;
        m_shortAvg = 0;
    }

    private void setWindowSizes(int value) {
        m_peakLimit = value / 2;
        if (m_peakLimit < 2) {
            m_peakLimit = 2;
        }
        m_learnMax = value / 10;
        if (m_learnMax < 2) {
            m_learnMax = 2;
        }
        m_threshold = m_learnMax >> 1;
        if (m_threshold < 2) {
            m_threshold = 2;
        }
    }

    /**
     * Subtracts the 32-sample mean from the sample 16 steps back, near the middle of the window,
     * so a constant input c gives c - c = 0 once the ring is full. A reset returns 0 without
     * storing the sample.
     */
    private int highPassFilter(int sample, int reset) {
        if (reset > 0) {
            for (m_index_MA = 0; m_index_MA < m_bufSize; m_index_MA++) {
                m_Buff[m_index_MA] = 0;
            }
            m_index_MA = 0;
            m_hpSum = 0;
            return 0;
        }
        // The incoming sample replaces the oldest one in the sum before its slot is overwritten
        // below.
        m_hpSum += sample - m_Buff[m_index_MA];
        // sample in the middle of the ring buffer
        int middle = m_index_MA - m_bufSize / 2;
        if (middle < 0) {
            middle += m_bufSize;
        }
        if (middle >= m_bufSize) {
            middle = 0;
        }
        int result = m_Buff[middle] - m_hpSum / 32;
        m_Buff[m_index_MA] = sample;
        m_index_MA++;
        if (m_index_MA >= m_bufSize) {
            m_index_MA = 0;
        }
        return result;
    }

    private void setAverageCount(int count) {
        if (count > 0) {
            m_avgCount = count;
        }
    }

    /**
     * The result is about (2x[n] + x[n-1] - x[n-3] - 2x[n-4]) / 4, halved in two steps. After a
     * reset, an input of 8 gives diff 0, sum 8 and result 4.
     */
    private int movingAverageDiff(int sample, int reset) {
        if (reset > 0) {
            m_derivX4 = 0;
            m_derivX3 = 0;
            m_derivX2 = 0;
            m_derivX1 = 0;
        }
        // halving keeps the 16-bit sign bit set for negative values
        int diff = m_derivX1 - m_derivX3;
        int sum = (diff < 0 ? diff >> 1 | 0x8000 : diff >> 1) + (sample - m_derivX4);
        int result = sum < 0 ? sum >> 1 | 0x8000 : sum >> 1;
        m_derivX4 = m_derivX3;
        m_derivX3 = m_derivX2;
        m_derivX2 = m_derivX1;
        m_derivX1 = sample;
        return result;
    }

    private void setInputRate(int inputRate) {
        m_inputRate = inputRate;
    }

    // Feeds one input sample, writes the interpolated output samples to m_outBuffer
    // and returns how many were written
    private int resample(int sample) {
        int consumed = 0;
        int produced = 0;
        // Outputs are produced while m_outPos is not past m_inPos; once it passes, the one input
        // is consumed and the call returns. At equal rates every step is 1, and from the third
        // input on each call returns the input from two calls back.
        while (consumed <= 0) {
            while (m_outPos > m_inPos && consumed <= 0) {
                m_prevSample = m_curSample;
                m_curSample = sample;
                consumed++;
                // Both positions pull back by m_stepPeriod once m_inPos passes it, which keeps
                // them bounded.
                if (m_inPos > m_stepPeriod) {
                    m_inPos -= m_stepPeriod;
                    m_outPos -= m_stepPeriod;
                }
                m_inPos += m_stepIn;
            }
            if (consumed > 0) {
                return produced;
            }
            // m_outPos % m_stepIn is the output's offset into the current input step. With
            // m_stepIn 4 and offset 2, prev 100 and cur 120 give 100 + 2 * 20 / 4 = 110.
            m_outBuffer[produced] = m_prevSample + m_outPos % m_stepIn * (m_curSample - m_prevSample) / m_stepIn;
            produced++;
            m_outPos += m_stepOut;
        }
        return produced;
    }

    // Moving-window integration over the last 16 samples
    private int smoothFilter(int sample, int reset) {
        if (reset > 0) {
            for (int i = 0; i < 16; i++) {
                m_aLPreX0X15[i] = 0;
            }
            m_mwiSum = 0;
        }
        // Inputs are quartered on entry and the sum is quartered on output, so the result is about
        // the mean of the last 16 inputs: a constant 40 enters as 10, sums to 160 and returns 40.
        m_mwiSum -= m_aLPreX0X15[15];
        for (int i = 15; i > 0; i--) {
            m_aLPreX0X15[i] = m_aLPreX0X15[i - 1];
        }
        m_aLPreX0X15[0] = sample >> 2;
        m_mwiSum += m_aLPreX0X15[0];
        return m_mwiSum >> 2;
    }

    // Returns the height of a peak once the signal has dropped below half of it
    // or the peak has timed out, otherwise 0
    private int peakDetect(int sample, int reset) {
        if (reset > 0) {
            m_peakMax = 0;
            m_peakAge = 0;
            return 0;
        }
        // Past m_peakTimeout (19) samples the maximum is reported even if the signal stays above
        // half of it.
        if (m_peakAge > 0) {
            m_peakAge++;
        }
        int peak;
        // A peak starts or grows only on a sample above both the previous input and the held
        // maximum. Maxima of 2 or less never start the age, so only a drop below half reports
        // them. Inputs 10, 20, 30, 14 return 0, 0, 0, 30, because 14 is below 30 / 2.
        if (sample > m_peakPrevInput && sample > m_peakMax) {
            m_peakMax = sample;
            if (m_peakMax > 2) {
                m_peakAge = 1;
            }
            peak = 0;
        } else {
            peak = m_peakMax;
            if (sample < peak >> 1 || m_peakAge > m_peakTimeout) {
                m_peakMax = 0;
                m_peakAge = 0;
            } else {
                peak = 0;
            }
        }
        m_peakPrevInput = sample;
        return peak;
    }

    private void updateFastAverage(int peak) {
        int sum;
        if (m_learnStage == 0) {
            m_spk7 = peak;
            m_spk6 = peak;
            m_spk5 = peak;
            m_spk4 = peak;
            m_spk3 = peak;
            m_spk2 = peak;
            m_spk1 = peak;
            sum = peak << 3;
        } else {
            m_spkSum -= m_spk7;
            m_spk7 = m_spk6;
            m_spk6 = m_spk5;
            m_spk5 = m_spk4;
            m_spk4 = m_spk3;
            m_spk3 = m_spk2;
            m_spk2 = m_spk1;
            m_spk1 = m_spk0;
            m_spk0 = peak;
            sum = m_spkSum + m_spk0;
        }
        m_spkSum = sum;
        m_threshold = m_spkSum - m_npkSum;
        m_threshold = m_npkSum + (m_threshold >> 1);
        m_threshold >>= 3;
    }

    private void updateStage2(int peak) {
        int sum;
        if (m_learnStage == 0) {
            m_npk7 = peak;
            m_npk6 = peak;
            m_npk5 = peak;
            m_npk4 = peak;
            m_npk3 = peak;
            m_npk2 = peak;
            m_npk1 = peak;
            sum = peak << 3;
        } else {
            m_npkSum -= m_npk7;
            m_npk7 = m_npk6;
            m_npk6 = m_npk5;
            m_npk5 = m_npk4;
            m_npk4 = m_npk3;
            m_npk3 = m_npk2;
            m_npk2 = m_npk1;
            m_npk1 = m_npk0;
            m_npk0 = peak;
            sum = m_npkSum + m_npk0;
        }
        m_npkSum = sum;
        m_threshold = m_spkSum - m_npkSum;
        m_threshold = m_npkSum + m_threshold / 2;
        m_threshold /= 8;
    }

    /**
     * Drops the oldest signal slot from the sum, shifts the slots and adds the new peak. The
     * threshold becomes the noise average plus 3/8 of the gap to the signal average: sums 800 and
     * 160 give a gap of 640, then 160 + 320 - 80 = 400, and 400 >> 3 = 50.
     */
    private void updateSlowAverage(int peak) {
        m_spkSum -= m_spk7;
        m_spk7 = m_spk6;
        m_spk6 = m_spk5;
        m_spk5 = m_spk4;
        m_spk4 = m_spk3;
        m_spk3 = m_spk2;
        m_spk2 = m_spk1;
        m_spk1 = m_spk0;
        m_spk0 = peak;
        m_spkSum += m_spk0;
        m_threshold = m_spkSum - m_npkSum;
        int diff = m_threshold;
        m_threshold = m_npkSum + (diff >> 1) - (diff >> 3);
        m_threshold >>= 3;
    }

    /**
     * Same shift for the noise slots, followed by the same threshold formula.
     */
    private void updateSlowAverage2(int peak) {
        m_npkSum -= m_npk7;
        m_npk7 = m_npk6;
        m_npk6 = m_npk5;
        m_npk5 = m_npk4;
        m_npk4 = m_npk3;
        m_npk3 = m_npk2;
        m_npk2 = m_npk1;
        m_npk1 = m_npk0;
        m_npk0 = peak;
        m_npkSum += m_npk0;
        m_threshold = m_spkSum - m_npkSum;
        int diff = m_threshold;
        m_threshold = m_npkSum + (diff >> 1) - (diff >> 3);
        m_threshold >>= 3;
    }

    /**
     * onNewPeak runs first, so m_lastInterval already holds the interval when computeHeartRate
     * reads it. For the miss limit, eight intervals of 160 sum to 1280; 1280 + 640 = 1920, >> 3
     * gives 240, and adding 16 gives 256, because m_sinceQrs restarts at m_filterDelay.
     */
    private void updateSlowest(int interval) {
        onNewPeak(interval);
        m_rrSum -= m_rr7;
        m_rr7 = m_rr6;
        m_rr6 = m_rr5;
        m_rr5 = m_rr4;
        m_rr4 = m_rr3;
        m_rr3 = m_rr2;
        m_rr2 = m_rr1;
        m_rr1 = m_rr0;
        m_rr0 = interval;
        m_rrSum += m_rr0;
        int rrSum = m_rrSum;
        // 1.5 times the average RR interval plus the filter delay
        m_rrMissLimit = rrSum + (rrSum >> 1);
        m_rrMissLimit >>= 3;
        m_rrMissLimit += m_filterDelay;
    }

    /**
     * Intervals of 0 or less are ignored. Each interval shifts all three 300-entry arrays by one,
     * so the newest is at index 0.
     */
    private void onNewPeak(int interval) {
        if (interval <= 0) {
            return;
        }
        m_lastInterval = interval;
        for (int i = m_historySize - 1; i > 0; i--) {
            m_rrHistory[i] = m_rrHistory[i - 1];
            m_rrChange[i] = m_rrChange[i - 1];
            m_rrClass[i] = m_rrClass[i - 1];
        }
        m_rrHistory[0] = interval;
        m_rrCount++;
        if (m_rrCount > m_historySize) {
            m_rrCount = m_historySize;
        }
        // classify the interval against the latest intervals of class 0 and class 1
        if (m_rrCount > 1 && m_rrHistory[1] > 0) {
            // The change is signed, so a shorter interval gives a negative value; 200 followed by
            // 230 gives 15.
            m_rrChange[0] = (m_rrHistory[0] - m_rrHistory[1]) * 100 / m_rrHistory[1];
            int i;
            // Looks for the newest earlier class-0 interval; the signed test counts any shortening
            // as within range. A class-0 interval of 200 and a new 230 give 15 < 20, so class 0,
            // while a new 250 gives 25, so class 1 is tried next and class 2 is used if that fails
            // too.
            for (i = 1; i < m_rrCount && m_rrClass[i] != 0; i++) {
            }
            if (i < m_rrCount && m_rrHistory[i] > 0) {
                if ((m_rrHistory[0] - m_rrHistory[i]) * 100 / m_rrHistory[i] < m_rrChangePercent) {
                    m_rrClass[0] = 0;
                } else {
                    int k;
                    for (k = 1; k < m_rrCount && m_rrClass[k] != 1; k++) {
                    }
                    if (k < m_rrCount && m_rrHistory[k] > 0) {
                        if ((m_rrHistory[0] - m_rrHistory[k]) * 100 / m_rrHistory[k] < m_rrChangePercent) {
                            m_rrClass[0] = 1;
                        } else {
                            m_rrClass[0] = 2;
                        }
                    }
                }
            }
        }
        int sum;
        // Averages the newest five intervals: five of 160 at 200 Hz give 60 / 160 * 200 = 75.
        if (m_rrCount >= m_avgCount) {
            sum = 0;
            for (int i = 0; i < m_avgCount; i++) {
                sum += m_rrHistory[i];
            }
            m_shortAvg = sum / m_avgCount;
            if (m_shortAvg > 0) {
                m_pulseRate = (int) (60.0 / ((double) sum / (double) m_avgCount) * m_fs);
            }
        } else {
            sum = 0;
        }
        // The one-minute sum starts again from the newest interval.
        sum = 0;
        int count = 0;
        // Adds intervals newest first until one minute of samples would be exceeded; an interval
        // that crosses is taken back out, and one that lands exactly is counted. Seventy-five
        // intervals of 160 reach 12000 exactly, giving an average of 160 and m_rateBpm 75; with
        // only ten intervals, all ten are used.
        for (int i = 0; i < m_rrCount; i++) {
            sum += m_rrHistory[i];
            if (sum > m_ecgCaliValue) {
                sum -= m_rrHistory[i];
                break;
            }
            if (sum == m_ecgCaliValue) {
                count++;
                break;
            }
            count++;
        }
        if (count > 0) {
            m_avgInterval = sum / count;
            if (m_avgInterval > 0) {
                m_rateBpm = m_fs * 60 / m_avgInterval;
            }
        }
        m_lastNoisePeak = 0;
    }

    /**
     * The first call only seeds the resampler and returns 0. Later calls pass only m_outBuffer[0]
     * to processSample; a nonzero result with a known interval gives beats per minute from the
     * newest RR, such as 12000 / 150 = 80. A call whose resample yields nothing returns 0.
     */
    public final int computeHeartRate(int input) {
        int measured = 0;
        if (m_index == 0) {
            initResampler(input, m_inputRate, m_fs);
            m_index = 1;
        } else {
            int count = resample(input);
            if (count > 0) {
                int hr = processSample(m_outBuffer[0], 0);
                if (hr > 0 && m_lastInterval > 0) {
                    measured = (m_fs * 60) / m_lastInterval;
                }
            }
        }
        return measured;
    }

    // Returns the delay of a detected QRS complex in samples, or 0 when none was detected;
    // reset == 1 resets all filters and averages
    final int processSample(int sample, int reset) {
        // A reset clears the filters, the peak tracker, the learning stage and the signal and
        // noise slots, and seeds the RR slots with m_learnPeriod (sum 1600). It returns 0 without
        // filtering the sample.
        if (reset == 1) {
            highPassFilter(0, 1);
            lowPassFilter(0, 1);
            movingAverageDiff(0, 1);
            smoothFilter(0, 1);
            peakDetect(0, 1);
            m_searchbackPeak = 0;
            m_sinceQrs = 0;
            m_learnStage = 0;
            m_npkSum = 0;
            m_spkSum = 0;
            int learnPeriod = m_learnPeriod;
            m_rrSum = learnPeriod << 3;
            m_rr7 = learnPeriod;
            m_rr6 = learnPeriod;
            m_rr5 = learnPeriod;
            m_rr4 = learnPeriod;
            m_rr3 = learnPeriod;
            m_rr2 = learnPeriod;
            m_rr1 = learnPeriod;
            m_rr0 = learnPeriod;
            m_spk7 = 0;
            m_spk6 = 0;
            m_spk5 = 0;
            m_spk4 = 0;
            m_spk3 = 0;
            m_spk2 = 0;
            m_spk1 = 0;
            m_spk0 = 0;
            m_npk7 = 0;
            m_npk6 = 0;
            m_npk5 = 0;
            m_npk4 = 0;
            m_npk3 = 0;
            m_npk2 = 0;
            m_npk1 = 0;
            m_npk0 = 0;
            m_npkSum = 0;
            m_learnMax = 0;
            return 0;
        }
        // The sample goes through low-pass, high-pass and derivative; the magnitude is integrated
        // and fed to the peak tracker, so each peak is the height of one integrated pulse.
        int derivative = movingAverageDiff(highPassFilter(lowPassFilter(sample, 0), 0), 0);
        int peak = peakDetect(smoothFilter(derivative < 0 ? -derivative : derivative, 0), 0);
        int limit = m_peakLimit;
        if (limit > 0 && peak > limit) {
            peak = limit;
        }
        // Moves slots 0 to 297 of m_resultHistory up by one so the newest peak lands in slot 0.
        for (int i = 298; i > 0; i--) {
            m_resultHistory[i] = m_resultHistory[i - 1];
        }
        m_resultHistory[0] = peak;
        m_resultHistory[150] = m_candidatePeak;
        // keep the largest peak within the refractory window and report it when the window ends
        if (peak != 0 || m_candidateCountdown != 0) {
            // The tracker never returns a negative peak. With nothing pending, a new peak starts a
            // candidate; a smaller peak or none counts down; a larger peak replaces the candidate
            // and restarts the count. A peak of 50 at step 0 and 40 at step 10 report 50 at step
            // 35.
            if (peak == 0 && m_candidateCountdown > 0) {
                m_candidateCountdown--;
                if (m_candidateCountdown == 0) {
                    peak = m_candidatePeak;
                } else {
                    peak = 0;
                }
            } else if (peak <= 0 || m_candidateCountdown != 0) {
                if (peak > 0) {
                    if (peak <= m_candidatePeak) {
                        if (--m_candidateCountdown == 0) {
                            peak = m_candidatePeak;
                        } else {
                            peak = 0;
                        }
                    } else {
                        m_candidatePeak = peak;
                        m_candidateCountdown = m_refractory;
                        peak = 0;
                    }
                }
            } else {
                m_candidatePeak = peak;
                m_candidateCountdown = m_refractory;
                peak = 0;
            }
        } else {
            peak = 0;
        }
        int result;
        // Learning reports no beat. At the end of each m_learnPeriod the largest held peak of that
        // stage goes into the signal average, so the threshold has signal values before detection
        // begins.
        if (m_learnStage < 2) {
            m_sinceQrs++;
            if (peak > 0) {
                // Restarts at the filter delay on each held peak, as it does after a detected
                // beat.
                m_sinceQrs = m_filterDelay;
            }
            if (++m_learnCounter == m_learnPeriod) {
                m_learnCounter = 0;
                updateSlowAverage(m_learnMax);
                m_learnMax = 0;
                m_learnStage++;
                if (m_learnStage == 2) {
                    int learnPeriod = m_learnPeriod;
                    // Eight intervals of m_learnPeriod, as the eight slots below hold.
                    m_rrSum = learnPeriod << 3;
                    m_rr7 = learnPeriod;
                    m_rr6 = learnPeriod;
                    m_rr5 = learnPeriod;
                    m_rr4 = learnPeriod;
                    m_rr3 = learnPeriod;
                    m_rr2 = learnPeriod;
                    m_rr1 = learnPeriod;
                    m_rr0 = learnPeriod;
                    // First miss limit: 300 + 30 = 330.
                    m_rrMissLimit = m_rrInit + m_rrMargin;
                }
            }
            // Updated after the stage check, so a peak on a stage's last sample counts toward the
            // next stage.
            if (peak > m_learnMax) {
                m_learnMax = peak;
            }
            result = 0;
        } else {
            m_sinceQrs++;
            // Samples since the last beat; m_sinceQrs carries the filter delay on top.
            int position = m_sinceQrs - m_filterDelay;
            int threshold = m_threshold;
            handled: {
                asSignal: {
                    if (peak < threshold) {
                        if (peak != 0) {
                            m_lastNoisePeak = peak;
                            // a smaller peak at the expected RR distance still counts as a QRS
                            if (peak > threshold >> 1) {
                                int lastRr = m_rr0;
                                // With m_rr0 = 160, a peak above half the threshold at position
                                // 158 to 162 is taken as a beat, and the noise sum drops by a
                                // quarter, which lowers the next threshold.
                                if (position <= lastRr + 2 && position >= lastRr - 2) {
                                    int noiseSum = m_npkSum;
                                    m_npkSum = noiseSum - (noiseSum >> 2);
                                    break asSignal;
                                }
                            }
                            // Otherwise it is noise: it updates the noise average, and the largest
                            // noise peak at least m_sQRSTH samples after the beat becomes the
                            // search-back candidate.
                            updateSlowAverage2(peak);
                            m_prevNoisePos = m_lastNoisePos;
                            int sinceQrs = m_sinceQrs;
                            m_lastNoisePos = sinceQrs;
                            if (peak > m_searchbackPeak) {
                                int delay = m_filterDelay;
                                if (sinceQrs - delay >= m_sQRSTH) {
                                    m_searchbackPeak = peak;
                                    m_searchbackPos = sinceQrs - delay;
                                }
                            }
                        }
                        result = 0;
                        break handled;
                    }
                    m_lastQrsPeak = peak;
                }
                // Accepted beat: the signal and RR windows are updated, m_sinceQrs restarts and
                // the candidate is dropped. The result is m_filterDelay + m_outputOffset, which is
                // 16 + 61 = 77 with the defaults.
                updateSlowAverage(peak);
                updateSlowest(m_sinceQrs - m_filterDelay);
                int delay = m_sinceQrs = m_filterDelay;
                m_searchbackPeak = 0;
                result = delay + m_outputOffset;
            }
            // search back for a missed QRS when no beat came within the expected interval
            if (m_sinceQrs > m_rrMissLimit) {
                int searchbackPeak = m_searchbackPeak;
                // The candidate must exceed half the current threshold. m_sinceQrs then counts
                // from the candidate plus the filter delay: m_sinceQrs 257 and position 150 give
                // 107, and the result is 168.
                if (searchbackPeak > m_threshold >> 1) {
                    updateSlowAverage(searchbackPeak);
                    updateSlowest(m_searchbackPos);
                    result = (m_sinceQrs -= m_searchbackPos) + m_outputOffset;
                    m_searchbackPeak = 0;
                }
            }
        }
        return result;
    }
}
