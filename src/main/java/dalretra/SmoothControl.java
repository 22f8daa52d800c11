/*
 * Runs blocks of interleaved integer samples through a fixed chain: a per-channel H step, a
 * rescale into a clamped 0..65535 range for Pcecg and UsbSerialPort, a callback, then optional L
 * and notch steps. A separate call expands 9-value frames into 13-value frames. InitAllSmooth must
 * succeed with a non-zero sampling rate before SmoothData filters anything; it builds three banks
 * of twelve SmoothingStage objects and stores the flags that pick which steps run. Each step
 * writes a newly allocated array that the next step reads. Slot 8 of a 9-value frame is copied,
 * not filtered, by each step, except on the 8-value input path, which sets it to 0.
 */
package dalretra;

public final class SmoothControl {
    /**
     * Chooses the input layout in SmoothData: Pcecg and UsbSerialPort supply 9-value frames and
     * get the 16-bit rescale, while any other value, null included, is read as 8-value frames.
     */
    private DeviceType deviceType;

    /**
     * Created together with the L and notch banks by InitAllSmooth. Its stages array stays null
     * until InitAllSmooth runs with a non-zero rate, and SmoothData treats that null as its
     * not-ready signal.
     */
    private HFilterBank hFilterBank = null;

    private LFilterBank lFilterBank = null;

    private NotchFilterBank notchFilterBank = null;

    /**
     * Result of the latest SmoothData call that got past its guard. It is returned as it is when
     * the guard fails, and is null before that.
     */
    private int[] DArray = null;

    /**
     * Built by the constructor; its converted2 array receives the rescaled frames for Pcecg and
     * UsbSerialPort.
     */
    private SixteenBitBuffer sixteen = null;

    /**
     * Its converted array is what NineToThirteenData returns, replaced on each call.
     */
    private NineToThirteenConverter nineToThirteen = null;

    /**
     * H cutoff picked by InitAllSmooth: 0.5 when _H_BL is true, else 0.03.
     */
    private double SmoothH = 0.03;
    /**
     * For Pcecg and UsbSerialPort, true selects processDelayed and false selects filter in the H
     * step.
     */
    private boolean SmoothHBL = true;
    private boolean SmoothLBL = true;
    /**
     * Mains frequency from InitAllSmooth. Only exactly 50 or 60 turns on a notch step; any other
     * value, 0 included, skips it.
     */
    private float SmoothPBL = 0;
    private int SamplingRate = 0;
    private boolean SmoothHTag = false;
    /**
     * Must be set through SetCollectDataCallBack before SmoothData gets a block past its guard,
     * because SmoothData calls it with no null check.
     */
    private ICollectDataInterface iCollectDataInterface = null;

    /**
     * Field initialisers run before this body, so both null checks pass and each instance gets its
     * own rescale buffer and converter. The filter banks wait for InitAllSmooth.
     */
    public SmoothControl() {
        if (this.sixteen == null) {
            this.sixteen = new SixteenBitBuffer((byte) 0);
        }
        if (this.nineToThirteen == null) {
            this.nineToThirteen = new NineToThirteenConverter((byte) 0);
        }
    }

    /**
     * Returns false and changes nothing unless DeviceConnection.sessionTag equals a fixed string.
     * Otherwise it stores the flags, configures all three banks when SamplRate is non-zero, and
     * returns true. A zero SamplRate still returns true but leaves every stage array null, so
     * SmoothData keeps returning its previous result. A later call with a non-zero rate
     * reconfigures the existing stage objects instead of replacing them.
     */
    public final boolean InitAllSmooth(int SamplRate, int _L_cutoff, boolean _L_BL, boolean _H_BL, float mainsFrequency, DeviceType deviceType, int _h_Level, double par_a_Number, int window_levels_index, int window_introscope_index, float window_history_index) {

        if (DeviceConnection.sessionTag.equals("qwertyuiop123")) {

            // If any one bank is missing, all three are rebuilt, which drops any stages the others
            // held; this keeps the three banks created in the same call.
            if (this.hFilterBank == null || this.lFilterBank == null || this.notchFilterBank == null) {

                this.hFilterBank = new HFilterBank();
                this.lFilterBank = new LFilterBank((byte) 0);
                this.notchFilterBank = new NotchFilterBank((byte) 0);
            }
            this.SamplingRate = SamplRate;
            SmoothHBL = _H_BL;
            SmoothLBL = _L_BL;
            SmoothPBL = mainsFrequency;
            this.deviceType = deviceType;
            double hCutoff;
            // _H_BL true gives 0.5, which setupH hands to setParams. False gives 0.03, which
            // setupH hands to setSmoothing.
            if (_H_BL) {
                hCutoff = 0.5D;
            } else {
                hCutoff = 0.03D;
            }

            SmoothH = hCutoff;
            if (SamplRate != 0) {
                HFilterBank hBank = this.hFilterBank;

                double cutoff;
                // SmoothH was just set to 0.5 or 0.03, so cutoff takes SmoothH here; the
                // defaultCutoffs fallback applies only to a zero value.
                if (SmoothH == 0) {
                    cutoff = hBank.defaultCutoffs[0];
                } else {
                    cutoff = SmoothH;
                }

                hBank.setupH(SamplRate, cutoff, _h_Level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);
                // An _L_cutoff of 0 makes the L bank use 27, its first listed cutoff; any other
                // value is used directly as a float, so 40 gives 40.0F.
                this.lFilterBank.setLevelIndex(SamplRate, _L_cutoff);
                // A mainsFrequency of 0 gives the notch bank a frequency of 50 and calls setWindow
                // on its stages, but SmoothPBL stays 0, so SmoothData still skips the notch step.
                // Values other than 0, 50 and 60, such as 55, leave the notch stages unconfigured
                // and the step skipped.
                this.notchFilterBank.setNotchFrequency(SamplRate, mainsFrequency);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Len is read only by the H step; each later step sizes its work from the array length the
     * step before produced. Len must not exceed DNineArray.length, or the H loop throws
     * ArrayIndexOutOfBoundsException. When the guard passes, the notch and L stages exist as well,
     * because InitAllSmooth configures all three banks in the same call.
     */
    public final int[] SmoothData(int[] DNineArray, int Len) {
        // Before InitAllSmooth succeeds, hFilterBank is null, and before it gets a non-zero rate the
        // banks have no stages; either way the previous result is returned unprocessed.
        if (DNineArray == null || this.hFilterBank == null || this.hFilterBank.stages == null) {
            return DArray;
        } else {
            HFilterBank hBank;
            // Other device types send 8 values per frame. For Len = 20 there are 2 whole frames,
            // the last 4 values are dropped, and the output holds 18 values with slots 8 and 17
            // set to 0.
            if (deviceType != DeviceType.Pcecg && deviceType != DeviceType.UsbSerialPort) {
                hBank = this.hFilterBank;
                if (DNineArray != null) {
                    // Input frames hold 8 channels; output frames get a ninth, zeroed slot
                    int NineArrayLen = Len / 8;
                    hBank.output = new int[NineArrayLen * 9];

                    for (int i = 0; i < NineArrayLen; ++i) {
                        hBank.output[i * 9 + 0] = (int) hBank.stages[0].filter((double) DNineArray[i * 8 + 0]);
                        hBank.output[i * 9 + 1] = (int) hBank.stages[1].filter((double) DNineArray[i * 8 + 1]);
                        hBank.output[i * 9 + 2] = (int) hBank.stages[2].filter((double) DNineArray[i * 8 + 2]);
                        hBank.output[i * 9 + 3] = (int) hBank.stages[3].filter((double) DNineArray[i * 8 + 3]);
                        hBank.output[i * 9 + 4] = (int) hBank.stages[4].filter((double) DNineArray[i * 8 + 4]);
                        hBank.output[i * 9 + 5] = (int) hBank.stages[5].filter((double) DNineArray[i * 8 + 5]);
                        hBank.output[i * 9 + 6] = (int) hBank.stages[6].filter((double) DNineArray[i * 8 + 6]);
                        hBank.output[i * 9 + 7] = (int) hBank.stages[7].filter((double) DNineArray[i * 8 + 7]);
                        hBank.output[i * 9 + 8] = 0;
                    }
                }

                DArray = hBank.output;
            } else if (SmoothHBL) {
                hBank = this.hFilterBank;
                if (DNineArray != null) {
                    hBank.output = new int[Len];
                    int NineArrayLen = Len / 9;

                    for (int i = 0; i < NineArrayLen; ++i) {
                        hBank.output[i * 9 + 0] = (int) hBank.stages[0].processDelayed(DNineArray[i * 9 + 0]);
                        hBank.output[i * 9 + 1] = (int) hBank.stages[1].processDelayed(DNineArray[i * 9 + 1]);
                        hBank.output[i * 9 + 2] = (int) hBank.stages[2].processDelayed(DNineArray[i * 9 + 2]);
                        hBank.output[i * 9 + 3] = (int) hBank.stages[3].processDelayed(DNineArray[i * 9 + 3]);
                        hBank.output[i * 9 + 4] = (int) hBank.stages[4].processDelayed(DNineArray[i * 9 + 4]);
                        hBank.output[i * 9 + 5] = (int) hBank.stages[5].processDelayed(DNineArray[i * 9 + 5]);
                        hBank.output[i * 9 + 6] = (int) hBank.stages[6].processDelayed(DNineArray[i * 9 + 6]);
                        hBank.output[i * 9 + 7] = (int) hBank.stages[7].processDelayed(DNineArray[i * 9 + 7]);
                        hBank.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                    }
                }

                DArray = hBank.output;
            } else {
                hBank = this.hFilterBank;
                if (DNineArray != null) {
                    hBank.output = new int[Len];
                    int NineArrayLen = Len / 9;

                    for (int i = 0; i < NineArrayLen; ++i) {
                        hBank.output[i * 9 + 0] = (int) hBank.stages[0].filter((double) DNineArray[i * 9 + 0]);
                        hBank.output[i * 9 + 1] = (int) hBank.stages[1].filter((double) DNineArray[i * 9 + 1]);
                        hBank.output[i * 9 + 2] = (int) hBank.stages[2].filter((double) DNineArray[i * 9 + 2]);
                        hBank.output[i * 9 + 3] = (int) hBank.stages[3].filter((double) DNineArray[i * 9 + 3]);
                        hBank.output[i * 9 + 4] = (int) hBank.stages[4].filter((double) DNineArray[i * 9 + 4]);
                        hBank.output[i * 9 + 5] = (int) hBank.stages[5].filter((double) DNineArray[i * 9 + 5]);
                        hBank.output[i * 9 + 6] = (int) hBank.stages[6].filter((double) DNineArray[i * 9 + 6]);
                        hBank.output[i * 9 + 7] = (int) hBank.stages[7].filter((double) DNineArray[i * 9 + 7]);
                        hBank.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                    }
                }

                DArray = hBank.output;
            }

            // sixteen is created in the constructor and not reassigned, so this step runs for each
            // Pcecg or UsbSerialPort block that passes the guard.
            if ((deviceType == DeviceType.Pcecg || deviceType == DeviceType.UsbSerialPort) && this.sixteen != null) {
                SixteenBitBuffer sixteenBit = this.sixteen;
                int NineArrayLen = DArray.length / 9;
                sixteenBit.converted2 = new int[DArray.length];

                // Scale each channel down by 64 and clamp it to an unsigned 16-bit range centred at 32768
                for (int i = 0; i < NineArrayLen; ++i) {
                    int v6 = DArray[i * 9 + 0];
                    int leadI = DArray[i * 9 + 1];
                    int leadII = DArray[i * 9 + 2];
                    int v2 = DArray[i * 9 + 3];
                    int v3 = DArray[i * 9 + 4];
                    int v4 = DArray[i * 9 + 5];
                    int v5 = DArray[i * 9 + 6];
                    int v1 = DArray[i * 9 + 7];
                    v6 = v6 / 64 + 32768;
                    v6 = v6 > '\uffff' ? '\uffff' : (v6 < 0 ? 0 : v6 & '\uffff');
                    leadI = leadI / 64 + 32768;
                    leadI = leadI > '\uffff' ? '\uffff' : (leadI < 0 ? 0 : leadI & '\uffff');
                    leadII = leadII / 64 + 32768;
                    leadII = leadII > '\uffff' ? '\uffff' : (leadII < 0 ? 0 : leadII & '\uffff');
                    v2 = v2 / 64 + 32768;
                    v2 = v2 > '\uffff' ? '\uffff' : (v2 < 0 ? 0 : v2 & '\uffff');
                    v3 = v3 / 64 + 32768;
                    v3 = v3 > '\uffff' ? '\uffff' : (v3 < 0 ? 0 : v3 & '\uffff');
                    v4 = v4 / 64 + 32768;
                    v4 = v4 > '\uffff' ? '\uffff' : (v4 < 0 ? 0 : v4 & '\uffff');
                    v5 = v5 / 64 + 32768;
                    v5 = v5 > '\uffff' ? '\uffff' : (v5 < 0 ? 0 : v5 & '\uffff');
                    v1 = v1 / 64 + 32768;
                    v1 = v1 > '\uffff' ? '\uffff' : (v1 < 0 ? 0 : v1 & '\uffff');
                    // Each value returns to the slot it was read from, so only the order of these
                    // writes differs from the reads. Slot 8 is copied without scaling.
                    sixteenBit.converted2[i * 9 + 7] = v1;
                    sixteenBit.converted2[i * 9 + 0] = v6;
                    sixteenBit.converted2[i * 9 + 1] = leadI;
                    sixteenBit.converted2[i * 9 + 3] = v2;
                    sixteenBit.converted2[i * 9 + 4] = v3;
                    sixteenBit.converted2[i * 9 + 5] = v4;
                    sixteenBit.converted2[i * 9 + 6] = v5;
                    sixteenBit.converted2[i * 9 + 2] = leadII;
                    sixteenBit.converted2[i * 9 + 8] = DArray[i * 9 + 8];
                }

                DArray = sixteenBit.converted2;
            }

            // The callback receives the array after the H step and rescale but before the L and
            // notch steps. Those steps write new arrays, so they leave the array passed here as it
            // was. With no callback set, this line throws NullPointerException.
            iCollectDataInterface.CollectDataClallBack(DArray);

            if (SmoothLBL && this.lFilterBank != null) {
                LFilterBank lBank = this.lFilterBank;
                if (DArray != null) {
                    int NineArrayLen = DArray.length;
                    lBank.output = new int[NineArrayLen];
                    int groupCount = NineArrayLen / 9;

                    for (int i = 0; i < groupCount; ++i) {
                        // Slot 0 goes to stage 2 and slot 2 to stage 0, the same pairing the notch
                        // step and the banks' own loops use; the H step pairs each slot with its
                        // own index. Each slot meets the same stage object on every call, so a
                        // change here has to keep the notch pairing in step.
                        lBank.output[i * 9 + 0] = (int) lBank.stages[2].process(DArray[i * 9 + 0]);
                        lBank.output[i * 9 + 1] = (int) lBank.stages[1].process(DArray[i * 9 + 1]);
                        lBank.output[i * 9 + 2] = (int) lBank.stages[0].process(DArray[i * 9 + 2]);
                        lBank.output[i * 9 + 3] = (int) lBank.stages[3].process(DArray[i * 9 + 3]);
                        lBank.output[i * 9 + 4] = (int) lBank.stages[4].process(DArray[i * 9 + 4]);
                        lBank.output[i * 9 + 5] = (int) lBank.stages[5].process(DArray[i * 9 + 5]);
                        lBank.output[i * 9 + 6] = (int) lBank.stages[6].process(DArray[i * 9 + 6]);
                        lBank.output[i * 9 + 7] = (int) lBank.stages[7].process(DArray[i * 9 + 7]);
                        lBank.output[i * 9 + 8] = DArray[i * 9 + 8];
                    }
                }

                DArray = lBank.output;
            }

            // Float equality is exact: 50.0F or 60.0F as passed in match, while a value such as
            // 50.5F skips the step and the L output is returned.
            if (SmoothPBL != 0 && this.notchFilterBank != null) {
                NotchFilterBank notchBank;
                if (SmoothPBL == 50.0F) {
                    notchBank = this.notchFilterBank;
                    if (DArray != null) {
                        int NineArrayLen = DArray.length / 9;
                        notchBank.output = new int[DArray.length];

                        for (int i = 0; i < NineArrayLen; ++i) {
                            // The 50 branch stores movingAverage results as they are; the 60
                            // branch below casts each applyStages result to int.
                            notchBank.output[i * 9 + 0] = notchBank.stages[2].movingAverage(DArray[i * 9 + 0]);
                            notchBank.output[i * 9 + 1] = notchBank.stages[1].movingAverage(DArray[i * 9 + 1]);
                            notchBank.output[i * 9 + 2] = notchBank.stages[0].movingAverage(DArray[i * 9 + 2]);
                            notchBank.output[i * 9 + 3] = notchBank.stages[3].movingAverage(DArray[i * 9 + 3]);
                            notchBank.output[i * 9 + 4] = notchBank.stages[4].movingAverage(DArray[i * 9 + 4]);
                            notchBank.output[i * 9 + 5] = notchBank.stages[5].movingAverage(DArray[i * 9 + 5]);
                            notchBank.output[i * 9 + 6] = notchBank.stages[6].movingAverage(DArray[i * 9 + 6]);
                            notchBank.output[i * 9 + 7] = notchBank.stages[7].movingAverage(DArray[i * 9 + 7]);
                            notchBank.output[i * 9 + 8] = DArray[i * 9 + 8];
                        }
                    }

                    DArray = notchBank.output;
                } else if (SmoothPBL == 60.0F) {
                    notchBank = this.notchFilterBank;
                    if (DArray != null) {
                        int NineArrayLen = DArray.length / 9;
                        notchBank.output = new int[DArray.length];

                        for (int i = 0; i < NineArrayLen; ++i) {
                            notchBank.output[i * 9 + 0] = (int) notchBank.stages[2].applyStages(DArray[i * 9 + 0]);
                            notchBank.output[i * 9 + 1] = (int) notchBank.stages[1].applyStages(DArray[i * 9 + 1]);
                            notchBank.output[i * 9 + 2] = (int) notchBank.stages[0].applyStages(DArray[i * 9 + 2]);
                            notchBank.output[i * 9 + 3] = (int) notchBank.stages[3].applyStages(DArray[i * 9 + 3]);
                            notchBank.output[i * 9 + 4] = (int) notchBank.stages[4].applyStages(DArray[i * 9 + 4]);
                            notchBank.output[i * 9 + 5] = (int) notchBank.stages[5].applyStages(DArray[i * 9 + 5]);
                            notchBank.output[i * 9 + 6] = (int) notchBank.stages[6].applyStages(DArray[i * 9 + 6]);
                            notchBank.output[i * 9 + 7] = (int) notchBank.stages[7].applyStages(DArray[i * 9 + 7]);
                            notchBank.output[i * 9 + 8] = DArray[i * 9 + 8];
                        }
                    }

                    DArray = notchBank.output;
                }
            }

            // Also kept in DArray, so a later call that fails the guard returns this block again.
            return DArray;
        }
    }

    /**
     * circle is the baseline: slots 1 and 2 are shifted by -circle before the arithmetic, and the
     * six derived outputs are shifted back by +circle, so a frame with both slots equal to circle
     * gives circle in all six. Outputs 6 to 11 take slots 7, 3, 4, 5, 6 and 0, and output 12
     * copies slot 8. A null array throws NullPointerException. 20 input values give 2 frames and
     * 26 outputs, and the last 2 inputs are dropped.
     */
    public final int[] NineToThirteenData(int[] DNineArray, int circle) {
        NineToThirteenConverter converter = this.nineToThirteen;
        converter.converted = new int[DNineArray.length / 9 * 13];

        // Expands each 9-value frame to 13 values, deriving four extra channels from channels 1 and 2
        for (int i = 0; i < DNineArray.length / 9; ++i) {
            int leadI = DNineArray[i * 9 + 1] - circle;
            int leadII = DNineArray[i * 9 + 2] - circle;
            int v1 = DNineArray[i * 9 + 7];
            int v2 = DNineArray[i * 9 + 3];
            int v3 = DNineArray[i * 9 + 4];
            int v4 = DNineArray[i * 9 + 5];
            int v5 = DNineArray[i * 9 + 6];
            int v6 = DNineArray[i * 9 + 0];
            // With leadI = 100 and leadII = 300 relative to circle: leadIII = 200, aVR = 100 - 300 =
            // -200, aVL = 150 - 200 = -50, aVF = (300 + 200) / 2 = 250. Halves truncate toward zero.
            int leadIII = leadII - leadI;
            int aVR = leadIII / 2 - leadII;
            int aVL = leadII / 2 - leadIII;
            int aVF = (leadII + leadIII) / 2;
            // converter and this.nineToThirteen are the same object, so these writes fill the
            // array allocated above; the next call replaces it.
            this.nineToThirteen.converted[i * 13 + 0] = leadI + circle;
            this.nineToThirteen.converted[i * 13 + 1] = leadII + circle;
            this.nineToThirteen.converted[i * 13 + 2] = leadIII + circle;
            this.nineToThirteen.converted[i * 13 + 3] = aVR + circle;
            this.nineToThirteen.converted[i * 13 + 4] = aVL + circle;
            this.nineToThirteen.converted[i * 13 + 5] = aVF + circle;
            this.nineToThirteen.converted[i * 13 + 6] = v1;
            this.nineToThirteen.converted[i * 13 + 7] = v2;
            this.nineToThirteen.converted[i * 13 + 8] = v3;
            this.nineToThirteen.converted[i * 13 + 9] = v4;
            this.nineToThirteen.converted[i * 13 + 10] = v5;
            this.nineToThirteen.converted[i * 13 + 11] = v6;
            this.nineToThirteen.converted[i * 13 + 12] = DNineArray[i * 9 + 8];
        }

        return this.nineToThirteen.converted;
    }

    /**
     * Replaces any earlier callback. SmoothData calls whichever callback is set when it reaches
     * its callback step.
     */
    public final void SetCollectDataCallBack(ICollectDataInterface iCollectDataInterface) {
        this.iCollectDataInterface = iCollectDataInterface;
    }

    /**
     * An inner, non-static class, so each instance is bound to a SmoothControl. stages holds
     * twelve SmoothingStage objects once setupH or setupHLevel has run, and the filtering loops
     * index only 0 to 7. Each filtering call replaces output with a new array.
     */
    final class HFilterBank {
        SmoothingStage[] stages = null;

        /**
         * Only the first entry, 0.03, is read, as the fallback for a zero cutoff.
         */
        double[] defaultCutoffs = new double[]{0.03D, 0.05D, 0.25D, 0.33D, 0.5D};

        double cutoff = defaultCutoffs[0];

        int[] output = null;

        public HFilterBank() {
        }

        /**
         * A zero _h_cutoff falls back to 0.03 and is stored in cutoff. The branches on _h_level
         * and on stages == null all run the same per-stage steps, configureWindow and then
         * setSmoothing or setParams, so _h_level matters only as an argument to configureWindow.
         * The first call builds the twelve stages, and later calls reconfigure those same objects.
         */
        private void setupH(int samplRate, double _h_cutoff, int _h_level, double par_a_Number, int window_levels_index, int window_introscope_index, float window_history_index) {
            if (_h_cutoff != 0.0D) {
                this.cutoff = _h_cutoff;
            } else {
                this.cutoff = this.defaultCutoffs[0];
            }

            float C = (float) this.cutoff;

            int i;
            if (_h_level != 0) {
                if (this.stages == null) {
                    this.stages = new SmoothingStage[12];

                    for (i = 0; i < 12; ++i) {
                        this.stages[i] = new SmoothingStage();
                        this.stages[i].configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                        // C is narrowed to float before this test. 0.03F is about 0.0299999993 and
                        // passes, so it goes to setSmoothing. 0.1 becomes 0.1F, about
                        // 0.1000000015, which fails C <= 0.1 and goes to setParams, as does 0.5.
                        if (C != 0.0D && C <= 0.1D) {
                            this.stages[i].setSmoothing(samplRate, (double) C);
                        } else {
                            this.stages[i].setParams(samplRate, (double) C);
                        }
                    }
                } else {
                    for (i = 0; i < 12; ++i) {
                        this.stages[i].configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                        if (C != 0.0D && C <= 0.1D) {
                            this.stages[i].setSmoothing(samplRate, (double) C);
                        } else {
                            this.stages[i].setParams(samplRate, (double) C);
                        }
                    }
                }
            } else if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    this.stages[i] = new SmoothingStage();
                    this.stages[i].configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                    if (C != 0.0D && C <= 0.1D) {
                        this.stages[i].setSmoothing(samplRate, (double) C);
                    } else {
                        this.stages[i].setParams(samplRate, (double) C);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    this.stages[i].configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                    if (C != 0.0D && C <= 0.1D) {
                        this.stages[i].setSmoothing(samplRate, (double) C);
                    } else {
                        this.stages[i].setParams(samplRate, (double) C);
                    }
                }
            }
        }

        /**
         * Runs the same per-stage steps as setupH, but uses the float cutoff directly with no
         * fallback, so 0 goes to setParams, and it leaves the cutoff field untouched. As in
         * setupH, 0.1F compares greater than the double 0.1 and goes to setParams.
         */
        private void setupHLevel(int samplRate, float _H_cutoff, int _h_level, double par_a_Number, int window_levels_index, int window_introscope_index, float window_history_index) {
            int i;
            SmoothingStage stage;
            if (_h_level != 0) {
                if (this.stages == null) {
                    this.stages = new SmoothingStage[12];

                    for (i = 0; i < 12; ++i) {
                        stage = this.stages[i] = new SmoothingStage();
                        stage.configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                        if (_H_cutoff != 0.0F && _H_cutoff <= 0.1) {
                            this.stages[i].setSmoothing(samplRate, (double) _H_cutoff);
                        } else {
                            this.stages[i].setParams(samplRate, (double) _H_cutoff);
                        }
                    }
                } else {
                    for (i = 0; i < 12; ++i) {
                        stage = this.stages[i];
                        stage.configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                        if (_H_cutoff != 0.0F && _H_cutoff <= 0.1) {
                            this.stages[i].setSmoothing(samplRate, (double) _H_cutoff);
                        } else {
                            this.stages[i].setParams(samplRate, (double) _H_cutoff);
                        }
                    }
                }
            } else if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    stage = this.stages[i] = new SmoothingStage();
                    stage.configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                    if (_H_cutoff != 0.0F && _H_cutoff <= 0.1) {
                        this.stages[i].setSmoothing(samplRate, (double) _H_cutoff);
                    } else {
                        this.stages[i].setParams(samplRate, (double) _H_cutoff);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    stage = this.stages[i];
                    stage.configureWindow(_h_level, par_a_Number, window_levels_index, window_introscope_index, window_history_index);

                    if (_H_cutoff != 0.0F && _H_cutoff <= 0.1) {
                        this.stages[i].setSmoothing(samplRate, (double) _H_cutoff);
                    } else {
                        this.stages[i].setParams(samplRate, (double) _H_cutoff);
                    }
                }
            }
        }

        /**
         * Does the same work as SmoothData's H step for 9-value input with SmoothHBL false. Stages
         * must be set up first. A null array returns the previous output, and values beyond the
         * last whole frame stay 0.
         */
        private int[] filterHData(int[] DNineArray, int Len) {
            int j;
            if (DNineArray != null) {
                this.output = new int[Len];
                int dNineNumber = Len / 9;

                for (j = 0; j < dNineNumber; ++j) {
                    this.output[j * 9 + 0] = (int) this.stages[0].filter((double) DNineArray[j * 9 + 0]);
                    this.output[j * 9 + 1] = (int) this.stages[1].filter((double) DNineArray[j * 9 + 1]);
                    this.output[j * 9 + 2] = (int) this.stages[2].filter((double) DNineArray[j * 9 + 2]);
                    this.output[j * 9 + 3] = (int) this.stages[3].filter((double) DNineArray[j * 9 + 3]);
                    this.output[j * 9 + 4] = (int) this.stages[4].filter((double) DNineArray[j * 9 + 4]);
                    this.output[j * 9 + 5] = (int) this.stages[5].filter((double) DNineArray[j * 9 + 5]);
                    this.output[j * 9 + 6] = (int) this.stages[6].filter((double) DNineArray[j * 9 + 6]);
                    this.output[j * 9 + 7] = (int) this.stages[7].filter((double) DNineArray[j * 9 + 7]);
                    this.output[j * 9 + 8] = DNineArray[j * 9 + 8];
                }
            }

            return this.output;
        }

        /**
         * Counterpart that uses processDelayed, matching SmoothData's H step for 9-value input
         * with SmoothHBL true.
         */
        private int[] filterHDataBlock(int[] DNineArray, int Len) {
            if (DNineArray != null) {
                this.output = new int[Len];
                int frameCount = Len / 9;

                for (int i = 0; i < frameCount; ++i) {
                    this.output[i * 9 + 0] = (int) this.stages[0].processDelayed(DNineArray[i * 9 + 0]);
                    this.output[i * 9 + 1] = (int) this.stages[1].processDelayed(DNineArray[i * 9 + 1]);
                    this.output[i * 9 + 2] = (int) this.stages[2].processDelayed(DNineArray[i * 9 + 2]);
                    this.output[i * 9 + 3] = (int) this.stages[3].processDelayed(DNineArray[i * 9 + 3]);
                    this.output[i * 9 + 4] = (int) this.stages[4].processDelayed(DNineArray[i * 9 + 4]);
                    this.output[i * 9 + 5] = (int) this.stages[5].processDelayed(DNineArray[i * 9 + 5]);
                    this.output[i * 9 + 6] = (int) this.stages[6].processDelayed(DNineArray[i * 9 + 6]);
                    this.output[i * 9 + 7] = (int) this.stages[7].processDelayed(DNineArray[i * 9 + 7]);
                    this.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return this.output;
        }

        /**
         * Each 8-value frame is filtered channel by channel into a 9-value frame with slot 8 set
         * to 0, and nothing is interpolated; this matches SmoothData's path for other device
         * types. Len = 20 gives 2 frames and 18 outputs.
         */
        private int[] resampleEightToNine(int[] DNineArray, int Len) {
            int frameCount;
            if (DNineArray != null) {
                frameCount = Len / 8;
                this.output = new int[frameCount * 9];

                for (int i = 0; i < frameCount; ++i) {
                    this.output[i * 9 + 0] = (int) this.stages[0].filter((double) DNineArray[i * 8 + 0]);
                    this.output[i * 9 + 1] = (int) this.stages[1].filter((double) DNineArray[i * 8 + 1]);
                    this.output[i * 9 + 2] = (int) this.stages[2].filter((double) DNineArray[i * 8 + 2]);
                    this.output[i * 9 + 3] = (int) this.stages[3].filter((double) DNineArray[i * 8 + 3]);
                    this.output[i * 9 + 4] = (int) this.stages[4].filter((double) DNineArray[i * 8 + 4]);
                    this.output[i * 9 + 5] = (int) this.stages[5].filter((double) DNineArray[i * 8 + 5]);
                    this.output[i * 9 + 6] = (int) this.stages[6].filter((double) DNineArray[i * 8 + 6]);
                    this.output[i * 9 + 7] = (int) this.stages[7].filter((double) DNineArray[i * 8 + 7]);
                    this.output[i * 9 + 8] = 0;
                }
            }

            return this.output;
        }
    }

    /**
     * Static nested bank for the L step. setLevel or either setLevelIndex builds its stages, and
     * output holds the last filtered block.
     */
    static final class LFilterBank {
        SmoothingStage[] stages = null;

        /**
         * Only the first entry, 27, is read, as the fallback for a zero level index.
         */
        float[] cutoffs = new float[]{27.0F, 30.0F, 35.0F, 75.0F, 100.0F, 150.0F};

        float cutoff = cutoffs[0];

        int[] output = null;

        private LFilterBank() {
        }

        /**
         * On first use it builds twelve stages and configures them only when the rate is non-zero.
         * On later calls it reconfigures only when newCutoff is non-zero, even with a zero rate.
         * The cutoff field is not updated here.
         */
        private void setLevel(int _samplingRate, float newCutoff) {
            int i;
            if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    this.stages[i] = new SmoothingStage();
                    if (_samplingRate != 0) {
                        this.stages[i].setSampleRateAndFrequency(newCutoff, _samplingRate);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    if (newCutoff != 0.0F) {
                        this.stages[i].setSampleRateAndFrequency(newCutoff, _samplingRate);
                    }
                }
            }
        }

        /**
         * lc is used as the cutoff value itself, not as an index into cutoffs: 40 gives 40.0F, and
         * 0 gives cutoffs[0]. With that entry at 27, c is non-zero, so later calls always
         * reconfigure, even with a zero rate, while the first call configures only for a non-zero
         * rate.
         */
        private void setLevelIndex(int _samplingRate, int lc) {
            int i;
            SmoothingStage stage;
            if (lc != 0) {
                this.cutoff = lc;
            } else {
                this.cutoff = this.cutoffs[0];
            }

            float c = this.cutoff;
            if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    this.stages[i] = new SmoothingStage();
                    stage = this.stages[i];
                    if (_samplingRate != 0) {
                        stage.setSampleRateAndFrequency(c, _samplingRate);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    if (c != 0.0F) {
                        this.stages[i].setSampleRateAndFrequency(c, _samplingRate);
                    }
                }
            }
        }

        /**
         * Performs the same steps as the instance setLevelIndex, on the bank passed in.
         */
        private static void setLevelIndex(LFilterBank bank, int _samplingRate, int lc) {
            int i;
            if (lc != 0) {
                bank.cutoff = lc;
            } else {
                bank.cutoff = bank.cutoffs[0];
            }

            float c = bank.cutoff;
            if (bank.stages == null) {
                bank.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    bank.stages[i] = new SmoothingStage();
                    if (_samplingRate != 0) {
                        bank.stages[i].setSampleRateAndFrequency(c, _samplingRate);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    if (c != 0.0F) {
                        bank.stages[i].setSampleRateAndFrequency(c, _samplingRate);
                    }
                }
            }
        }

        /**
         * Uses the same stage pairing as SmoothData's L step, slot 0 to stage 2 and slot 2 to
         * stage 0. A null array returns the bank's previous output.
         */
        private static int[] filterLData(LFilterBank bank, int[] DNineArray) {
            if (DNineArray != null) {
                int n = DNineArray.length;
                bank.output = new int[n];
                int l = n / 9;

                for (int i = 0; i < l; ++i) {
                    bank.output[i * 9 + 0] = (int) bank.stages[2].process(DNineArray[i * 9 + 0]);
                    bank.output[i * 9 + 1] = (int) bank.stages[1].process(DNineArray[i * 9 + 1]);
                    bank.output[i * 9 + 2] = (int) bank.stages[0].process(DNineArray[i * 9 + 2]);
                    bank.output[i * 9 + 3] = (int) bank.stages[3].process(DNineArray[i * 9 + 3]);
                    bank.output[i * 9 + 4] = (int) bank.stages[4].process(DNineArray[i * 9 + 4]);
                    bank.output[i * 9 + 5] = (int) bank.stages[5].process(DNineArray[i * 9 + 5]);
                    bank.output[i * 9 + 6] = (int) bank.stages[6].process(DNineArray[i * 9 + 6]);
                    bank.output[i * 9 + 7] = (int) bank.stages[7].process(DNineArray[i * 9 + 7]);
                    bank.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return bank.output;
        }

        /**
         * Instance form of the static filterLData, with the same pairing and null handling.
         */
        private int[] filterLData(int[] DNineArray) {
            if (DNineArray != null) {
                int n = DNineArray.length;
                this.output = new int[n];
                int l = n / 9;

                for (int i = 0; i < l; ++i) {
                    this.output[i * 9 + 0] = (int) this.stages[2].process(DNineArray[i * 9 + 0]);
                    this.output[i * 9 + 1] = (int) this.stages[1].process(DNineArray[i * 9 + 1]);
                    this.output[i * 9 + 2] = (int) this.stages[0].process(DNineArray[i * 9 + 2]);
                    this.output[i * 9 + 3] = (int) this.stages[3].process(DNineArray[i * 9 + 3]);
                    this.output[i * 9 + 4] = (int) this.stages[4].process(DNineArray[i * 9 + 4]);
                    this.output[i * 9 + 5] = (int) this.stages[5].process(DNineArray[i * 9 + 5]);
                    this.output[i * 9 + 6] = (int) this.stages[6].process(DNineArray[i * 9 + 6]);
                    this.output[i * 9 + 7] = (int) this.stages[7].process(DNineArray[i * 9 + 7]);
                    this.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return this.output;
        }

        /**
         * Package-visible route to the private constructor; the byte argument is ignored.
         */
        LFilterBank(byte marker) {
            this();
        }
    }

    /**
     * Static nested bank for the notch step. setNotchFrequency or setNotchLevel builds twelve
     * stages and configures them with setWindow for 50 or configureFilter for 60.
     */
    static final class NotchFilterBank {
        SmoothingStage[] stages = null;

        /**
         * The first entry, 50, is the fallback for a zero frequency.
         */
        float[] mainsFrequencies = new float[]{50.0F, 60.0F};

        float frequency = mainsFrequencies[0];

        int[] output = null;

        private NotchFilterBank() {
        }

        /**
         * The 50 path of SmoothData's notch step, with the same slot 0 to stage 2 and slot 2 to
         * stage 0 pairing. A null array returns the previous output.
         */
        private int[] filterNotchData(int[] DNineArray) {
            if (DNineArray != null) {
                int num9Array = DNineArray.length / 9;
                this.output = new int[DNineArray.length];

                for (int i = 0; i < num9Array; ++i) {
                    this.output[i * 9 + 0] = this.stages[2].movingAverage(DNineArray[i * 9 + 0]);
                    this.output[i * 9 + 1] = this.stages[1].movingAverage(DNineArray[i * 9 + 1]);
                    this.output[i * 9 + 2] = this.stages[0].movingAverage(DNineArray[i * 9 + 2]);
                    this.output[i * 9 + 3] = this.stages[3].movingAverage(DNineArray[i * 9 + 3]);
                    this.output[i * 9 + 4] = this.stages[4].movingAverage(DNineArray[i * 9 + 4]);
                    this.output[i * 9 + 5] = this.stages[5].movingAverage(DNineArray[i * 9 + 5]);
                    this.output[i * 9 + 6] = this.stages[6].movingAverage(DNineArray[i * 9 + 6]);
                    this.output[i * 9 + 7] = this.stages[7].movingAverage(DNineArray[i * 9 + 7]);
                    this.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return this.output;
        }

        /**
         * Static form of the same loop, on the bank passed in.
         */
        private static int[] filterNotchData(NotchFilterBank bank, int[] DNineArray) {
            if (DNineArray != null) {
                int num9Array = DNineArray.length / 9;
                bank.output = new int[DNineArray.length];

                for (int i = 0; i < num9Array; ++i) {
                    bank.output[i * 9 + 0] = bank.stages[2].movingAverage(DNineArray[i * 9 + 0]);
                    bank.output[i * 9 + 1] = bank.stages[1].movingAverage(DNineArray[i * 9 + 1]);
                    bank.output[i * 9 + 2] = bank.stages[0].movingAverage(DNineArray[i * 9 + 2]);
                    bank.output[i * 9 + 3] = bank.stages[3].movingAverage(DNineArray[i * 9 + 3]);
                    bank.output[i * 9 + 4] = bank.stages[4].movingAverage(DNineArray[i * 9 + 4]);
                    bank.output[i * 9 + 5] = bank.stages[5].movingAverage(DNineArray[i * 9 + 5]);
                    bank.output[i * 9 + 6] = bank.stages[6].movingAverage(DNineArray[i * 9 + 6]);
                    bank.output[i * 9 + 7] = bank.stages[7].movingAverage(DNineArray[i * 9 + 7]);
                    bank.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return bank.output;
        }

        /**
         * 0 is replaced by 50 and stored in frequency. Exactly 50 configures each stage with
         * setWindow and exactly 60 with configureFilter. Any other value, such as 55, builds the
         * stages on first use but configures none. With the first entry at 50, f is non-zero after
         * the substitution, so the f != 0 test on later calls passes.
         */
        private void setNotchFrequency(int _samplingRate, float newFrequency) {
            int i;
            if (newFrequency == 0.0F) {
                this.frequency = this.mainsFrequencies[0];
            } else {
                this.frequency = newFrequency;
            }

            float f = this.frequency;
            if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    this.stages[i] = new SmoothingStage();
                    if (f == 50.0F) {
                        this.stages[i].setWindow(_samplingRate, f);
                    } else if (f == 60.0F) {
                        this.stages[i].configureFilter(_samplingRate, f);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    if (f != 0.0F) {
                        if (f == 50.0F) {
                            this.stages[i].setWindow(_samplingRate, f);
                        } else if (f == 60.0F) {
                            this.stages[i].configureFilter(_samplingRate, f);
                        }
                    }
                }
            }
        }

        /**
         * Static form of setNotchFrequency, acting on the bank passed in.
         */
        private static void setNotchFrequency(NotchFilterBank bank, int _samplingRate, float newFrequency) {
            int i;
            if (newFrequency == 0.0F) {
                bank.frequency = bank.mainsFrequencies[0];
            } else {
                bank.frequency = newFrequency;
            }

            float f = bank.frequency;
            if (bank.stages == null) {
                bank.stages = new SmoothingStage[12];

                for (i = 0; i < 12; ++i) {
                    bank.stages[i] = new SmoothingStage();
                    if (f == 50.0F) {
                        bank.stages[i].setWindow(_samplingRate, f);
                    } else if (f == 60.0F) {
                        bank.stages[i].configureFilter(_samplingRate, f);
                    }
                }
            } else {
                for (i = 0; i < 12; ++i) {
                    if (f != 0.0F) {
                        if (f == 50.0F) {
                            bank.stages[i].setWindow(_samplingRate, f);
                        } else if (f == 60.0F) {
                            bank.stages[i].configureFilter(_samplingRate, f);
                        }
                    }
                }
            }
        }

        /**
         * The 60 path of SmoothData's notch step: applyStages for each channel with the result
         * cast to int, the same stage pairing, and slot 8 copied.
         */
        private int[] filterNotchDataAlt(int[] DNineArray) {
            if (DNineArray != null) {
                int num9Array = DNineArray.length / 9;
                this.output = new int[DNineArray.length];

                for (int i = 0; i < num9Array; ++i) {
                    this.output[i * 9 + 0] = (int) this.stages[2].applyStages(DNineArray[i * 9 + 0]);
                    this.output[i * 9 + 1] = (int) this.stages[1].applyStages(DNineArray[i * 9 + 1]);
                    this.output[i * 9 + 2] = (int) this.stages[0].applyStages(DNineArray[i * 9 + 2]);
                    this.output[i * 9 + 3] = (int) this.stages[3].applyStages(DNineArray[i * 9 + 3]);
                    this.output[i * 9 + 4] = (int) this.stages[4].applyStages(DNineArray[i * 9 + 4]);
                    this.output[i * 9 + 5] = (int) this.stages[5].applyStages(DNineArray[i * 9 + 5]);
                    this.output[i * 9 + 6] = (int) this.stages[6].applyStages(DNineArray[i * 9 + 6]);
                    this.output[i * 9 + 7] = (int) this.stages[7].applyStages(DNineArray[i * 9 + 7]);
                    this.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return this.output;
        }

        /**
         * Static form of the same loop, on the bank passed in.
         */
        private static int[] filterNotchDataAlt(NotchFilterBank bank, int[] DNineArray) {
            if (DNineArray != null) {
                int num9Array = DNineArray.length / 9;
                bank.output = new int[DNineArray.length];

                for (int i = 0; i < num9Array; ++i) {
                    bank.output[i * 9 + 0] = (int) bank.stages[2].applyStages(DNineArray[i * 9 + 0]);
                    bank.output[i * 9 + 1] = (int) bank.stages[1].applyStages(DNineArray[i * 9 + 1]);
                    bank.output[i * 9 + 2] = (int) bank.stages[0].applyStages(DNineArray[i * 9 + 2]);
                    bank.output[i * 9 + 3] = (int) bank.stages[3].applyStages(DNineArray[i * 9 + 3]);
                    bank.output[i * 9 + 4] = (int) bank.stages[4].applyStages(DNineArray[i * 9 + 4]);
                    bank.output[i * 9 + 5] = (int) bank.stages[5].applyStages(DNineArray[i * 9 + 5]);
                    bank.output[i * 9 + 6] = (int) bank.stages[6].applyStages(DNineArray[i * 9 + 6]);
                    bank.output[i * 9 + 7] = (int) bank.stages[7].applyStages(DNineArray[i * 9 + 7]);
                    bank.output[i * 9 + 8] = DNineArray[i * 9 + 8];
                }
            }

            return bank.output;
        }

        /**
         * Package-visible route to the private constructor; the byte argument is ignored.
         */
        NotchFilterBank(byte marker) {
            this();
        }

        /**
         * Works like setNotchFrequency but has no 50 fallback and does not update frequency. A 0
         * frequency builds the stages on first use without configuring them, and later calls skip
         * it.
         */
        private void setNotchLevel(int _samplingRate, float mainsFrequency) {
            if (this.stages == null) {
                this.stages = new SmoothingStage[12];

                for (int i = 0; i < 12; ++i) {
                    this.stages[i] = new SmoothingStage();
                    if (mainsFrequency == 50.0F) {
                        this.stages[i].setWindow(_samplingRate, mainsFrequency);
                    } else if (mainsFrequency == 60.0F) {
                        this.stages[i].configureFilter(_samplingRate, mainsFrequency);
                    }
                }
            } else {
                for (int l = 0; l < 12; ++l) {
                    if (mainsFrequency != 0.0F) {
                        if (mainsFrequency == 50.0F) {
                            this.stages[l].setWindow(_samplingRate, mainsFrequency);
                        } else if (mainsFrequency == 60.0F) {
                            this.stages[l].configureFilter(_samplingRate, mainsFrequency);
                        }
                    }
                }
            }
        }
    }

    /**
     * Extends NineToThirteenConverter, so it also carries a converted array; converted2 holds the
     * last rescaled block.
     */
    static final class SixteenBitBuffer extends NineToThirteenConverter {
        int[] converted2 = null;

        private SixteenBitBuffer() {
            super((byte) 0);
        }

        /**
         * Applies the same rescale SmoothData performs for Pcecg and UsbSerialPort. The channels
         * are computed in a different order, but each is independent, so the output is identical.
         * A null array throws NullPointerException, and slots past the last whole frame stay 0.
         */
        private int[] convertToSixteenBit(int[] nine) {
            int NineArrayLen = nine.length / 9;
            this.converted2 = new int[nine.length];

            for (int i = 0; i < NineArrayLen; ++i) {
                int v6 = nine[i * 9 + 0];
                int leadI = nine[i * 9 + 1];
                int leadII = nine[i * 9 + 2];
                int v2 = nine[i * 9 + 3];
                int v3 = nine[i * 9 + 4];
                int v4 = nine[i * 9 + 5];
                int v5 = nine[i * 9 + 6];
                int v1 = nine[i * 9 + 7];
                v1 = v1 / 64 + 32768;
                v1 = v1 > '\uffff' ? '\uffff' : (v1 < 0 ? 0 : v1 & '\uffff');
                v5 = v5 / 64 + 32768;
                v5 = v5 > '\uffff' ? '\uffff' : (v5 < 0 ? 0 : v5 & '\uffff');
                v4 = v4 / 64 + 32768;
                v4 = v4 > '\uffff' ? '\uffff' : (v4 < 0 ? 0 : v4 & '\uffff');
                v3 = v3 / 64 + 32768;
                v3 = v3 > '\uffff' ? '\uffff' : (v3 < 0 ? 0 : v3 & '\uffff');
                v2 = v2 / 64 + 32768;
                v2 = v2 > '\uffff' ? '\uffff' : (v2 < 0 ? 0 : v2 & '\uffff');
                leadII = leadII / 64 + 32768;
                leadII = leadII > '\uffff' ? '\uffff' : (leadII < 0 ? 0 : leadII & '\uffff');
                leadI = leadI / 64 + 32768;
                leadI = leadI > '\uffff' ? '\uffff' : (leadI < 0 ? 0 : leadI & '\uffff');
                v6 = v6 / 64 + 32768;
                v6 = v6 > '\uffff' ? '\uffff' : (v6 < 0 ? 0 : v6 & '\uffff');
                this.converted2[i * 9 + 7] = v1;
                this.converted2[i * 9 + 0] = v6;
                this.converted2[i * 9 + 1] = leadI;
                this.converted2[i * 9 + 3] = v2;
                this.converted2[i * 9 + 4] = v3;
                this.converted2[i * 9 + 5] = v4;
                this.converted2[i * 9 + 6] = v5;
                this.converted2[i * 9 + 2] = leadII;
                this.converted2[i * 9 + 8] = nine[i * 9 + 8];
            }

            return this.converted2;
        }

        /**
         * Package-visible route to the private constructor; the byte argument is ignored.
         */
        SixteenBitBuffer(byte marker) {
            this();
        }

        /**
         * Static form writing into converted2 of the buffer passed in.
         */
        private static int[] convertToSixteenBit(SixteenBitBuffer buffer, int[] nine) {
            int NineArrayLen = nine.length / 9;
            buffer.converted2 = new int[nine.length];

            for (int i = 0; i < NineArrayLen; ++i) {
                int v6 = nine[i * 9 + 0];
                int leadI = nine[i * 9 + 1];
                int leadII = nine[i * 9 + 2];
                int v2 = nine[i * 9 + 3];
                int v3 = nine[i * 9 + 4];
                int v4 = nine[i * 9 + 5];
                int v5 = nine[i * 9 + 6];
                int v1 = nine[i * 9 + 7];
                v1 = v1 / 64 + 32768;
                v1 = v1 > '\uffff' ? '\uffff' : (v1 < 0 ? 0 : v1 & '\uffff');
                v5 = v5 / 64 + 32768;
                v5 = v5 > '\uffff' ? '\uffff' : (v5 < 0 ? 0 : v5 & '\uffff');
                v4 = v4 / 64 + 32768;
                v4 = v4 > '\uffff' ? '\uffff' : (v4 < 0 ? 0 : v4 & '\uffff');
                v3 = v3 / 64 + 32768;
                v3 = v3 > '\uffff' ? '\uffff' : (v3 < 0 ? 0 : v3 & '\uffff');
                v2 = v2 / 64 + 32768;
                v2 = v2 > '\uffff' ? '\uffff' : (v2 < 0 ? 0 : v2 & '\uffff');
                leadII = leadII / 64 + 32768;
                leadII = leadII > '\uffff' ? '\uffff' : (leadII < 0 ? 0 : leadII & '\uffff');
                leadI = leadI / 64 + 32768;
                leadI = leadI > '\uffff' ? '\uffff' : (leadI < 0 ? 0 : leadI & '\uffff');
                v6 = v6 / 64 + 32768;
                v6 = v6 > '\uffff' ? '\uffff' : (v6 < 0 ? 0 : v6 & '\uffff');
                buffer.converted2[i * 9 + 7] = v1;
                buffer.converted2[i * 9 + 0] = v6;
                buffer.converted2[i * 9 + 1] = leadI;
                buffer.converted2[i * 9 + 3] = v2;
                buffer.converted2[i * 9 + 4] = v3;
                buffer.converted2[i * 9 + 5] = v4;
                buffer.converted2[i * 9 + 6] = v5;
                buffer.converted2[i * 9 + 2] = leadII;
                buffer.converted2[i * 9 + 8] = nine[i * 9 + 8];
            }

            return buffer.converted2;
        }
    }

    /**
     * Not final, which SixteenBitBuffer needs in order to extend it; converted holds the last
     * 13-value result.
     */
    static class NineToThirteenConverter {
        int[] converted = null;

        private NineToThirteenConverter() {
        }

        NineToThirteenConverter(byte marker) {
            this();
        }

        /**
         * Same expansion as NineToThirteenData, with baseline in place of circle, written into
         * this object's converted array. A null array throws NullPointerException.
         */
        private int[] convertNineToThirteen(int[] nine, int baseline) {
            int NineNumber = nine.length / 9;
            converted = new int[NineNumber * 13];
            for (int i = 0; i < NineNumber; i++) {
                int leadI = nine[i * 9 + 1] - baseline;
                int leadII = nine[i * 9 + 2] - baseline;
                int v1 = nine[i * 9 + 7];
                int v2 = nine[i * 9 + 3];
                int v3 = nine[i * 9 + 4];
                int v4 = nine[i * 9 + 5];
                int v5 = nine[i * 9 + 6];
                int v6 = nine[i * 9 + 0];
                // Halving truncates toward zero. With leadI = 4 and leadII = -3 relative to
                // baseline: leadIII = -7, aVR = -3 - (-3) = 0 because -7 / 2 is -3, aVL = -1 -
                // (-7) = 6, and aVF = -10 / 2 = -5.
                int leadIII = leadII - leadI;
                int aVR = leadIII / 2 - leadII;
                int aVL = leadII / 2 - leadIII;
                int aVF = (leadII + leadIII) / 2;

                // Only the six values shifted by baseline at the start get it added back; slots 7,
                // 3, 4, 5, 6, 0 and 8 are copied as read.
                converted[i * 13 + 0] = leadI + baseline;
                converted[i * 13 + 1] = leadII + baseline;
                converted[i * 13 + 2] = leadIII + baseline;
                converted[i * 13 + 3] = aVR + baseline;
                converted[i * 13 + 4] = aVL + baseline;
                converted[i * 13 + 5] = aVF + baseline;
                converted[i * 13 + 6] = v1;
                converted[i * 13 + 7] = v2;
                converted[i * 13 + 8] = v3;
                converted[i * 13 + 9] = v4;
                converted[i * 13 + 10] = v5;
                converted[i * 13 + 11] = v6;
                converted[i * 13 + 12] = nine[i * 9 + 8];
            }
            return converted;
        }
    }
}
