/*
 * Smooths sample streams through several independent paths that share one set of fields: a
 * first-order high-pass (filter) that can switch to a second cutoff while its output stays above a
 * threshold, a forward-backward block version of it (processDelayed), FIR and notch coefficient
 * tables loaded into circular buffers (process, applyStages), and an integer running-mean
 * detrender (movingAverage). Each path must be configured before use: setSmoothing or setParams
 * for filter and processDelayed, setSampleRateAndFrequency or configureFilter for process and
 * applyStages, and setWindow for movingAverage. setWindow sets mode, after which process sends
 * every sample to movingAverage. windowSize, writeIndex and latency are written by both setParams
 * and setWindow, so configuring one path overwrites the other's values.
 */
package dalretra;

final class SmoothingStage {
    /**
     * Ten coefficients per notch set, that is two sections of five, so initBuffers gives
     * applyStages order / 5 = 2 sections.
     */
    static int filterOrder = 10;

    // Second-order sections, five coefficients each (b0, b1, b2, a1, a2)
    static double[] notchFsDefaultAt50 = {0.9793584006740987, 1.5159345722016897, 0.9793584006740987, 1.538960649636597,
            0.9356907239132901, 0.9525952454476774, 1.4745082749023486, 0.9525952454476774, 1.449511626807614,
            0.9301871389900892};
    static double[] notchFsDefaultOther = {0.9750764402596196, 1.9149879265733531, 0.9750764402596194, 1.9204439344728004,
            0.944696872619792, 0.9567784817188176, 1.8790519032629696, 0.9567784817188174, 1.8712895496980992,
            0.9213193170025054};
    static double[] notchFsDefaultAt45 = {0.9837746168018769, 1.1734812195337125, 0.9837746168018769, 1.206421070662761,
            0.9346093824747054, 0.9483189951619495, 1.1311884977956732, 0.9483189951619495, 1.096563124218959,
            0.9312633639006136};
    static double[] notchFs250At50 = {1.0072170023233258, -0.6788468324677934, 1.0072170023233258, -0.6300899744822288,
            0.965677146661087, 0.9589644411443438, -0.6463254411099703, 0.9589644411443438, -0.6944903873666876,
            0.966093828545405};
    static double[] notchFs250Other = {1.0017717883028319, -0.19644077619364012, 1.0017717883028319, -0.15872531949205956,
            0.9658281199040835, 0.9641769722627548, -0.18906868313811342, 0.9641769722627548, -0.22665755238081498,
            0.9659428137682115};
    static double[] notchFs250At45 = {1.010731489602117, -0.9091464758485154, 1.010731489602117, -0.8532759031186338,
            0.9655924064743521, 0.9556299567992083, -0.8595830013976142, 0.9556299567992083, -0.9145017005360336,
            0.9661786127368359};
    static double[] notchFs512At50 = {1.0187902939715068, -1.6660203925461894, 1.0187902939715068, -1.6110243237184827,
            0.982584519115307, 0.9646683072202119, -1.5775150994094902, 0.9646683072202119, -1.6311834497109035,
            0.983004964741837};
    static double[] notchFs512At45 = {1.0220767917234244, -1.7404318200873585, 1.0220767917234244, -1.6788326952291615,
            0.9825544585886518, 0.9615664070022453, -1.6373924008702492, 0.9615664070022453, -1.6972946259171533,
            0.9830350390513947};
    static double[] notchFs512Other = {1.0138354567031227, -1.5025181819936313, 1.0138354567031227, -1.4574786572405598,
            0.9826313886531739, 0.9693828537954399, -1.4366388090992046, 0.9693828537954399, -1.480831178893468,
            0.9829580773851432};
    static double[] notchFs1024At45 = {1.027195912224521, -1.9766115562117035, 1.027195912224521, -1.9134480161086445,
            0.9912282843459826, 0.9651129085045479, -1.857146533875818, 0.9651129085045479, -1.9184125203399112,
            0.991491803473189};
    static double[] notchFs1024At50 = {1.0239542625019389, -1.9523203188573188, 1.0239542625019389, -1.8956539917001896,
            0.9912421978467485, 0.9681682773883741, -1.8459560834289046, 0.9681682773883741, -1.901097415121008,
            0.9914778864688516};
    static double[] notchFs1024Other = {1.0191006888156127, -1.9016630061736566, 1.0191006888156127, -1.8547248924149848,
            0.9912632638725536, 0.9727792801348545, -1.8152262975649875, 0.9727792801348545, -1.861124553177231,
            0.9914568158819524};
    static double[] notchFs500At50 = {1.0185319420457997, -1.6481494318081602, 1.0185319420457997, -1.5932574294180473,
            0.9821718817014864, 0.9645111733588778, -1.5607350901053776, 0.9645111733588778, -1.6143118096806375,
            0.9825990662930155};
    static double[] notchFs500At45 = {1.0218217140147399, -1.72564146544979, 1.0218217140147399, -1.6641389765911978,
            0.9821409391708875, 0.9614059136268487, -1.6236119148072807, 0.9614059136268487, -1.6834301108105776,
            0.9826300232569942};
    static double[] notchFs500Other = {1.0135699522267554, -1.4778380776226967, 1.0135699522267554, -1.4329183937129195,
            0.9822202205437336, 0.9692329931129542, -1.4131924690187458, 0.9692329931129542, -1.457277191599147,
            0.9825507088063096};
    static double[] notchFs1000Other = {1.0189802790627396, -1.8948852095245217, 1.0189802790627394, -1.8479794061870927,
            0.9910547547880498, 0.9726916364007839, -1.8088073273992828, 0.9726916364007837, -1.854676501415572,
            0.9912524468178567};
    static double[] notchFs1000At50 = {1.0238352342124855, -1.9474887839819965, 1.0238352342124855, -1.8908514634624487,
            0.9910331479054232, 0.9680792006186824, -1.8414324123757038, 0.9680792006186824, -1.8965480696200607,
            0.9912740584817216};
    static double[] notchFs1000At45 = {1.0270774430249086, -1.9726309045212926, 1.0270774430249086, -1.9094949022862142,
            0.9910188838147387, 0.9650232334794132, -1.853448020760778, 0.9650232334794132, -1.9146898800471788,
            0.9912883262452272};

    /**
     * Corner frequency in Hz written by setSmoothing; while suppressed it still holds the original
     * value so the restore can reuse it.
     */
    double cutoff;
    /**
     * Mean of the detrended window, sums[0] / windowSize, truncated by integer division.
     */
    int trend;
    /**
     * Previous call's trend; the snapshot row is refreshed only when this and trend are both zero.
     */
    int lastTrend;
    /**
     * setWindow allocates windowSize * (bucketCount + 1) ints for history.
     */
    int bucketCount;
    /**
     * setWindow uses sampleRate / cutoffHz with a minimum of 2; setParams uses twice the samples
     * in one cutoff period.
     */
    int windowSize;
    /**
     * (windowSize - 1) / 2 rounded down, e.g. 4 for a window of 10.
     */
    int halfWindow;
    /**
     * Delay reported by the configured path: order / 2 for FIR sets, 0 for notch sets, halfWindow
     * for the moving average, and the block length that triggers a backward pass in
     * processDelayed.
     */
    int latency;
    /**
     * Circular slot wrapped at windowSize, shared by movingAverage and processDelayed.
     */
    int writeIndex;
    /**
     * Integer sum of the raw samples in history row 0.
     */
    int runningSum;
    int order;
    /**
     * Slot in inputHistory and outputHistory that the next process call overwrites.
     */
    int writePos;
    /**
     * Weight on the current input, (1 + feedback) / 2.
     */
    double gainB;
    /**
     * Backward-pass value at index windowSize of the last block, used to align the start of the
     * next block.
     */
    double carryOver;
    /**
     * Weight on the previous input, always the negative of gainB, so a constant input decays to
     * zero at the output.
     */
    double gainC;
    /**
     * Pole exp(-2 * PI_VALUE * cutoff / sampleRate), between 0 and 1 for positive cutoff and
     * sample rate.
     */
    double feedback;
    double prevInput;
    /**
     * Last filter output; its magnitude is tested against threshold.
     */
    double prevOutput;
    /**
     * Snapshot of the coefficients taken in setParams and again before each backward pass.
     */
    double savedCutoff;
    double savedGainB;
    double savedGainC;
    double savedFeedback;
    /**
     * Backward-pass state; both are seeded with the forward prevOutput, which is the last forward
     * output of the block.
     */
    double savedPrevInput;
    double savedPrevOutput;
    /**
     * Carries filter state across the setSmoothing calls inside filter, since setSmoothing zeroes
     * prevInput and prevOutput.
     */
    double backupPrevInput;
    double backupPrevOutput;
    /**
     * gainB / gainC, which works out to -1 because gainC is the negative of gainB.
     */
    double resetScale;
    /**
     * Magnitude of prevOutput above which filter counts toward switching to alternateCutoff.
     */
    double threshold;
    /**
     * Number of filter calls the alternate cutoff stays in force before cutoff is restored.
     */
    int holdMax;
    float alternateCutoff;
    /**
     * Rate from the last setSmoothing call, reused when filter switches cutoffs.
     */
    int sampleRate;
    /**
     * Approximation of pi used only in the feedback exponent.
     */
    double PI_VALUE = 3.14159265;
    int counter = 0;
    /**
     * Consecutive over-threshold calls needed before switching; 50 until configureWindow sets it.
     */
    int holdLimit = 50;
    /**
     * Set by setSmoothing and consumed on the next filter call, which then seeds prevInput from
     * the first input instead of zero.
     */
    int pendingReset = 0;
    /**
     * 1 while alternateCutoff is in force.
     */
    int suppressed = 0;
    /**
     * Nonzero enables the threshold check in filter; setParams clears it.
     */
    int active = 0;
    /**
     * Counts consecutive over-threshold calls while not suppressed, then calls spent suppressed.
     */
    int holdCounter = 0;
    int stepCounter = 0;
    /**
     * Original cutoff kept across the switch to alternateCutoff.
     */
    double backupCutoff = 0.0;

    // Indexed by sample rate index, then frequency selector index
    double[][][] coeffTable = {
        {notchFsDefaultAt45, notchFsDefaultAt50, notchFsDefaultOther},
        {notchFs250At45, notchFs250At50, notchFs250Other},
        {notchFs512At45, notchFs512At50, notchFs512Other},
        {notchFs1024At45, notchFs1024At50, notchFs1024Other},
        {notchFs1000At45, notchFs1000At50, notchFs1000Other},
        {notchFs500At45, notchFs500At50, notchFs500Other}
    };

    // FIR fixed-length coefficient sets
    int L_33 = 17;
    /**
     * Each L_ value gives the length of the array after it; sectionSizes passes it to initBuffers
     * as order.
     */
    double[] COEFF_33 = {
        -0.0031892758041532493, -0.004932604783501913, -0.006146157511962101, 0.0014097539849129077,
        0.0274023504826373, 0.07440441577408811, 0.13228168296550744, 0.18076095446191415, 0.199716,
        0.18076095446191415, 0.13228168296550744, 0.07440441577408816, 0.027402350482637308, 0.0014097539849129072,
        -0.006146157511962095, -0.004932604783501904, -0.0031892758041532493
    };
    int L_35 = 15;
    double[] COEFF_35 = {
        -0.0019848977283016904, -0.00663367211192833, -0.013221993212304469, -0.004496946769315169,
        0.04374926042992008, 0.13247677903237373, 0.2234894688461271, 0.262398, 0.22348946884612714,
        0.13247677903237376, 0.043749260429920084, -0.0044969467693151705, -0.013221993212304472,
        -0.006633672111928332, -0.0019848977283016904
    };
    int L_45 = 15;
    double[] COEFF_45 = {
        -0.0006184155006914943, 0.0021268651241162432, 0.0058842935333676795, 0.0006537718249292183,
        0.007545453315645805, 0.08953925243309489, 0.23695924978385344, 0.3159, 0.2369592497838535,
        0.08953925243309492, 0.007545453315645811, 0.0006537718249292135, 0.005884293533367679,
        0.0021268651241162437, -0.0006184155006914943
    };
    int L_50_4T = 30;
    double[] COEFF_50_4T = {
        0.0, -0.0010995596587929884, -0.0013360380705010049, -0.00029684929594184836, 0.002366254193697171,
        0.006897921440578701, 0.013406569083021028, 0.02184153506258822, 0.03198246021855609, 0.0434423888636222,
        0.05568497691322878, 0.06805502920225771, 0.07982045231583472, 0.09022270084679831, 0.098532,
        0.10410311636169035, 0.0931238610351405, 0.08042867087539549, 0.06682197229587454, 0.053096253055538244,
        0.03997807527319511, 0.028081973651899142, 0.017875425444028037, 0.009657090016810182, 0.003549381290545757,
        -0.0004947488265697473, -0.0026720761410020098, -0.0032986789763789653, -0.00277186520967927,
        -0.0015280024597084283
    };
    int L_50_3T = 40;
    double[] COEFF_50_3T = {
        0.0, -0.0006327191276638035, -0.0009458717153695501, -0.0008146358593338211, -0.0001242627829101386,
        0.0012234319325506902, 0.003304058789405502, 0.006165422075354716, 0.009823332691101362, 0.0142586935617199,
        0.01941603359566965, 0.025203605696068537, 0.031495097453285735, 0.03813293272656641, 0.04493307142306358,
        0.05169114653670209, 0.0581897149737978, 0.06420634471406035, 0.06952221794294282, 0.0739309,
        0.07724690882549202, 0.07176003232747921, 0.06546342934552253, 0.058583299408262374, 0.05135208162635838,
        0.043999537761422784, 0.03674428036216669, 0.029786079458990086, 0.02329924031480358, 0.01742729213099099,
        0.012279165863876703, 0.007926971239741778, 0.004405411719207337, 0.001712804705570966,
        -0.00018639417436520792, -0.0013577264322230352, -0.0018917434307391002, -0.0018981573829914104,
        -0.0014994223296254674, -0.000824053937683434
    };
    int L_50_2T = 40;
    double[] COEFF_50_2T = {
        0.0, -0.000262988605043032, -0.00014061331986621662, 0.0004473205269734688, 0.0015685645935037676,
        0.0032750528710292917, 0.005599994670525161, 0.008555555493415985, 0.012131227170395704,
        0.016292965814176066, 0.020983150084299202, 0.026121383894644735, 0.031606137990081884, 0.03731719481960408,
        0.04311883190309651, 0.048863651475979236, 0.05439693959581113, 0.059561417014331444, 0.06420222774254367,
        0.06817199999999998, 0.07133580860282629, 0.06656864254542927, 0.061196557045287515, 0.055378805006109796,
        0.0492786650321103, 0.04305830171492778, 0.03687382765509553, 0.030870726420943774, 0.025179780101159042,
        0.01991362488399297, 0.015164033962994629, 0.010999999920106267, 0.007466659560700215,
        0.0045850740194410084, 0.002352846890255651, 0.000745534211622448, -0.00028122663973243324,
        -0.0007889658151290959, -0.0008531241598612729, -0.0005594225917056061
    };
    int L_60_7T = 7;
    double[] COEFF_60_7T = {0.0029362720969824314, 0.008262460467251806, 0.1509016603090117, 0.6759000000000001,
            0.1509016603090119, 0.008262460467251796, 0.0029362720969824314};
    int L_60_17T = 9;
    double[] COEFF_60_17T = {0.0002907440527642872, -0.023081891377640613, -0.0023995301079416695, 0.2778064196523898,
            0.5086360000000001, 0.2778064196523898, -0.00239953010794167, -0.023081891377640617, 0.0002907440527642872};
    int L_60_12T = 9;
    double[] COEFF_60_12T = {-0.00665434679585119, -0.011483155563097685, 0.05902405873032216, 0.27048203851010955,
            0.4048800000000001, 0.2704820385101096, 0.059024058730322175, -0.011483155563097688, -0.00665434679585119};
    int L_60_10T = 21;
    double[] COEFF_60_10T = {-0.0014104355956602505, -0.0033645756155500895, -0.00674888192542776, -0.009499671177277251,
            -0.00623670896685762, 0.00946875925145964, 0.0410773273764819, 0.08561131436315003, 0.13307538227839025,
            0.16965509596067604, 0.183416, 0.16965509596067604, 0.13307538227839025, 0.08561131436315005,
            0.0410773273764819, 0.009468759251459642, -0.006236708966857621, -0.009499671177277255,
            -0.006748881925427762, -0.0033645756155500904, -0.0014104355956602505};
    int L_60_20T = 21;
    double[] COEFF_60_20T = {-0.002452928442816805, -0.002506381299276356, -0.0019845878578443684, 0.0018206679582079457,
            0.011942122234963708, 0.03025035028575129, 0.05616760003500378, 0.08619817338489343, 0.11458854931193808,
            0.13496621912400203, 0.14238, 0.13496621912400203, 0.11458854931193808, 0.08619817338489344,
            0.05616760003500378, 0.030250350285751296, 0.011942122234963711, 0.0018206679582079466,
            -0.0019845878578443692, -0.0025063812992763565, -0.002452928442816805};
    int L_60_16T = 21;
    double[] COEFF_60_16T = {0.0, -0.0010068874128419316, 0.0011417513901833829, 0.007523389490639671, 0.018717771625301596,
            0.03465545629813599, 0.05455049896427567, 0.07693211246576467, 0.09977658280894332, 0.12072649433893323,
            0.14423999999999998, 0.12743352180220732, 0.10601261923450228, 0.08242726335617645, 0.05909637387796531,
            0.038121001927949594, 0.021057493078464294, 0.008777287739079617, 0.0014271892377292284,
            -0.0015103311192628973, -8.208168162e-314};
    int L_60_30T = 9;
    double[] COEFF_60_30T = {0.0, 0.013869380348662126, 0.0848382662616998, 0.19964325384540688, 0.34188, 0.23291712948630805,
            0.10604783282712477, 0.020804070522993188, -5.29023259451106e-78};
    int L_60_23T = 11;
    double[] COEFF_60_23T = {0.0, 0.007482318424595294, 0.04303989883163113, 0.1058783136190036, 0.1813460774415981, 0.269568,
            0.2040143371217979, 0.12352469922217087, 0.05379987353953891, 0.01122347763689294, 0.0};
    int L_60_16_7T = 11;
    double[] COEFF_60_16_7T = {0.0, 0.0021697334976132784, 0.03557041965989567, 0.10366533899757013, 0.18961097473520755,
            0.28715999999999997, 0.2133123465771085, 0.12094289549716516, 0.044463024574869586, 0.0032546002464199173,
            0.0};
    int L_80_10T = 5;
    double[] COEFF_80_10T = {0.0, 0.14616017624085242, 0.6346484375, 0.21924026436127864, -1e-323};
    int L_80_8T = 5;
    double[] COEFF_80_8T = {0.0, 0.16908274649877356, 0.577546875, 0.2536241197481603, 1.5e-323};
    int L_80_13T = 5;
    double[] COEFF_80_13T = {0.0, 0.16130291820056253, 0.59671875, 0.2419543773008438, 2.1716537831622375e-303};

    // Indexed by sample rate index, then frequency index
    int[][] sectionSizes = {
        {L_80_10T, L_80_10T, L_80_10T, L_80_10T, L_80_13T, L_80_8T},
        {L_60_30T, L_60_30T, L_60_30T, L_60_30T, L_60_16_7T, L_60_23T},
        {L_60_7T, L_60_17T, L_60_12T, L_60_10T, L_60_16T, L_60_20T},
        {L_45, L_35, L_33, L_50_4T, L_50_2T, L_50_3T}
    };

    /**
     * Same layout as sectionSizes; setSampleRateAndFrequency pairs each array with its length from
     * there.
     */
    double[][][] sectionTable = {
        {COEFF_80_10T, COEFF_80_10T, COEFF_80_10T, COEFF_80_10T, COEFF_80_13T, COEFF_80_8T},
        {COEFF_60_30T, COEFF_60_30T, COEFF_60_30T, COEFF_60_30T, COEFF_60_16_7T, COEFF_60_23T},
        {COEFF_60_7T, COEFF_60_17T, COEFF_60_12T, COEFF_60_10T, COEFF_60_16T, COEFF_60_20T},
        {COEFF_45, COEFF_35, COEFF_33, COEFF_50_4T, COEFF_50_2T, COEFF_50_3T}
    };

    // Unit denominator used for the FIR filters
    double[] DEFAULT_BUFFER = {1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
            0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
            0.0};

    /**
     * When positive, process hands every sample to movingAverage; only setWindow sets it.
     */
    int mode = 0;
    /**
     * Rows of windowSize ints: row 0 raw samples, row 1 detrended samples, row 2 the last accepted
     * snapshot of row 1.
     */
    int[] history;
    /**
     * sums[0] is the running sum of history row 1.
     */
    int[] sums;
    /**
     * Feedback coefficients for process, or a notch set for applyStages; process never reads index
     * 0.
     */
    double[] denominators;
    double[] numerators;
    /**
     * Circular buffers of past inputs and outputs for process; applyStages reuses outputHistory as
     * its per-section delay line.
     */
    double[] inputHistory;
    double[] outputHistory;
    /**
     * Scales every feedforward term in process; 1.0 leaves the taps unscaled.
     */
    double gainFactor = 1.0;
    /**
     * Both table loaders set this to 500 before initBuffers, which recomputes activeSections only
     * when it is at least 100 or exactly 6.
     */
    int configStage;
    int activeSections;
    /**
     * Both sized 2 * windowSize by setParams.
     */
    double[] outputBuffer;
    double[] inputBuffer;
    int outputCount;
    /**
     * 1 until the first backward pass, which skips the offset because no earlier block exists to
     * align with.
     */
    int primed;
    /**
     * Forward samples held in inputBuffer; reaching latency triggers a backward pass.
     */
    private int inputCount;

    private int getLatency() {
        return latency;
    }

    /**
     * For each group of eight ints starting at i * stride, computes three bias-removed weighted
     * combinations and truncates them into out1, out2 and out3. input needs at least (numPairs -
     * 1) * stride + 8 entries and each out array numPairs entries; numPairs is returned unchanged.
     */
    private static int extractFeatures(int[] input, int numPairs, int stride, int bias,
                                       int[] out1, int[] out2, int[] out3) {
        for (int i = 0, idx = 0; i < numPairs; i++, idx += stride) {
            // Equals input[idx + 2] - input[idx + 1] / 2, e.g. 4 and 10 at idx + 1 and idx + 2
            // give (6 + 10) / 2 = 8.
            double avg = ((double) (input[idx + 2] - input[idx + 1]) + (double) input[idx + 2]) / 2.0;

            double f1 = (input[idx + 5] - bias) * 0.610
                      + (input[idx + 4] - bias) * 0.171
                      - (input[idx + 7] - bias) * 0.781;

            double f2 = (avg - bias) * 0.655
                      + (input[idx + 6] - bias) * 0.345
                      - (input[idx + 0] - bias) * 1.0;

            double f3 = (input[idx + 5] - bias) * 0.133
                      + (input[idx + 6] - bias) * 0.736
                      - (input[idx + 7] - bias) * 0.264
                      - (input[idx + 3] - bias) * 0.374
                      - (input[idx + 4] - bias) * 0.231;

            // The int cast truncates toward zero, so -2.7 becomes -2.
            out1[i] = (int) f1;
            out2[i] = (int) f2;
            out3[i] = (int) f3;
        }
        return numPairs;
    }

    /**
     * Allocates fresh arrays of length order, copies the first order values of each source and
     * zeroes both histories, so both sources need at least order entries.
     */
    private void initBuffers(double[] denominators, double[] numerators, int order) {
        if (this.denominators != null) this.denominators = null;
        if (this.numerators != null) this.numerators = null;
        if (inputHistory != null) inputHistory = null;
        if (outputHistory != null) outputHistory = null;
        this.order = order;
        this.denominators = new double[this.order];
        this.numerators = new double[this.order];
        inputHistory = new double[this.order];
        outputHistory = new double[this.order];
        writePos = 0;
        for (int i = 0; i < this.order; i++) {
            this.denominators[i] = denominators[i];
            this.numerators[i] = numerators[i];
            inputHistory[i] = 0.0;
            outputHistory[i] = 0.0;
        }
        // e.g. 17 taps give a delay of 8 samples.
        latency = this.order / 2;
        // With configStage at 500 from either loader this gives order / 5, e.g. 2 for the
        // ten-value notch sets.
        if (configStage >= 100 || configStage == 6) {
            activeSections = this.order / 5;
        }
    }

    /**
     * Computes y = gainB * x + gainC * xPrev + feedback * yPrev, which with gainC = -gainB is
     * gainB * (x - xPrev) + feedback * yPrev.
     */
    public final double filter(double input) {
        // With resetScale at -1 the seeded prevInput is -input, so the first output after a reset
        // is 2 * gainB * input = (1 + feedback) * input.
        if (pendingReset > 0) {
            prevInput = resetScale * input;
            prevOutput = 0.0;
            pendingReset = 0;
        }
        // The threshold test runs only while enabled and not suppressed; one call within threshold
        // clears the count.
        if (active > 0 && suppressed == 0) {
            if (Math.abs(prevOutput) > threshold) {
                holdCounter++;
                // Reached on the holdLimit-th consecutive over-threshold call, e.g. the 50th with
                // the default.
                if (holdCounter >= holdLimit) {
                    prevInput = resetScale * input;
                    prevOutput = 0.0;
                    holdCounter = 0;
                    backupPrevInput = prevInput;
                    backupPrevOutput = prevOutput;
                    backupCutoff = cutoff;
                    // setSmoothing replaces cutoff with alternateCutoff and sets pendingReset, so
                    // the next call reseeds prevInput and zeroes prevOutput once more.
                    setSmoothing(sampleRate, (double) alternateCutoff);
                    prevInput = resetScale * input;
                    prevOutput = backupPrevOutput;
                    // Restoring the original cutoff lets the later switch back pass it to
                    // setSmoothing.
                    cutoff = backupCutoff;
                    suppressed = 1;
                    stepCounter = 0;
                }
            } else {
                holdCounter = 0;
            }
        } else {
            if (suppressed > 0) {
                // Starting from 0 the counter climbs to holdMax and the following call restores,
                // e.g. with holdMax 3 the fourth suppressed call switches back.
                if (holdCounter < holdMax) {
                    holdCounter++;
                } else {
                    holdCounter = 0;
                    suppressed = 0;
                    backupPrevInput = prevInput;
                    backupPrevOutput = prevOutput;
                    // Reapplies the original cutoff; setSmoothing zeroes the state, hence the
                    // backup and restore around it.
                    setSmoothing(sampleRate, cutoff);
                    prevInput = backupPrevInput;
                    prevOutput = backupPrevOutput;
                    // Clears the reset requested by setSmoothing, so the restored prevInput and
                    // prevOutput carry over without a jump.
                    pendingReset = 0;
                }
            } else {
                holdCounter = 0;
            }
        }
        double result = gainB * input + gainC * prevInput + feedback * prevOutput;
        // The raw input, not the output, feeds the next call's difference.
        prevInput = input;
        prevOutput = result;
        return result;
    }

    /**
     * Integer detrender: removes a running mean, keeps a snapshot of detrended values and returns
     * the sample minus the snapshot at the current slot. setWindow must run first to allocate
     * history and sums.
     */
    public final int movingAverage(int sample) {
        int[] buckets = this.history;
        // Each sign needs at least this many entries, e.g. 4 for a window of 10, with a minimum of
        // 1.
        int n = (this.windowSize - 1) / 2;
        if (n <= 0) n = 1;
        // Adds the new sample and drops the one it replaces in row 0, keeping the sum over the
        // last windowSize samples.
        this.runningSum += (sample - buckets[this.writeIndex]);
        // e.g. after the update the window holds 2, 4, 6, 8 and the sample is 8: 8 - 20 / 4 = 3.
        int detrended = sample - this.runningSum / this.windowSize;
        // Running sum of row 1, maintained the same way as runningSum.
        this.sums[0] += detrended - buckets[this.windowSize * 1 + this.writeIndex];
        this.trend = (this.sums[0] / this.windowSize);
        buckets[this.windowSize * 1 + this.writeIndex] = detrended;
        if ((this.trend == 0) && this.lastTrend == 0) {
            int nonPositive = 0;
            int nonNegative = 0;
            for (int j = 0; j < this.windowSize; j++) {
                // A zero counts toward both signs.
                if (buckets[this.windowSize * 1 + j] == 0) {
                    nonNegative++;
                    nonPositive++;
                } else if (buckets[this.windowSize * 1 + j] > 0) {
                    nonNegative++;
                } else {
                    nonPositive++;
                }
            }
            // A window leaning to one sign keeps the older snapshot.
            if (nonNegative >= n && nonPositive >= n) {
                for (int j = 0; j < this.windowSize; j++) {
                    buckets[this.windowSize * 2 + j] = buckets[this.windowSize * 1 + j];
                }
            }
        }
        this.lastTrend = this.trend;
        // Row 2 here equals the value just stored in row 1 if the snapshot was refreshed on this
        // call, otherwise an older one.
        int val = sample - buckets[this.windowSize * 2 + this.writeIndex];
        buckets[this.writeIndex] = sample;
        this.writeIndex += 1;
        if (this.writeIndex == this.windowSize) {
            this.writeIndex = 0;
        }
        return val;
    }

    /**
     * Loads an FIR tap set with a unit denominator, so process computes a weighted sum of the last
     * order inputs.
     */
    public final void setSampleRateAndFrequency(float freq, int sampleRate) {
        configStage = 500;
        // Rates other than 250, 256, 500, 512, 1000 and 1024 fall back to row 0.
        int rateIndex = 0;
        if ((sampleRate == 250) || (sampleRate == 256)) {
            rateIndex = 1;
        } else if ((sampleRate == 500) || (sampleRate == 512)) {
            rateIndex = 2;
        } else if ((sampleRate == 1000) || (sampleRate == 1024)) {
            rateIndex = 3;
        }
        // Only exact 150, 100, 75, 35 and 30 select their columns; values below 30 take column 5
        // and any other value column 0, e.g. 60 uses the 150 column.
        int freqIndex = 0;
        if (freq == 150.0F) {
            freqIndex = 0;
        } else if (freq == 100.0F) {
            freqIndex = 1;
        } else if (freq == 75.0F) {
            freqIndex = 2;
        } else if (freq == 35.0F) {
            freqIndex = 3;
        } else if (freq == 30.0F) {
            freqIndex = 4;
        } else if (freq < 30.0F) {
            freqIndex = 5;
        }
        initBuffers(DEFAULT_BUFFER, sectionTable[rateIndex][freqIndex], sectionSizes[rateIndex][freqIndex]);
        configStage = 0;
    }

    /**
     * Derives the high-pass coefficients, e.g. 0.5 Hz at 250 Hz gives feedback = exp(-0.01257) ≈
     * 0.9875 and gainB ≈ 0.9938, then zeroes the state and requests a reseed on the next filter
     * call.
     */
    public final void setSmoothing(int sampleRate, double cutoff) {
        this.cutoff = cutoff;
        this.feedback = Math.exp(PI_VALUE * -2.0 * (this.cutoff / sampleRate));
        this.gainB = (this.feedback + 1.0) / 2.0;
        this.gainC = (this.feedback + 1.0) * -1.0 / 2.0;
        this.prevOutput = (this.prevInput = 0.0);
        this.sampleRate = sampleRate;
        this.resetScale = this.gainB / this.gainC;
        this.pendingReset = 1;
    }

    /**
     * Sets up the cutoff switching in filter; nonzero active enables it, and holdLimit and holdMax
     * count filter calls.
     */
    final void configureWindow(int active, double threshold, int holdLimit, int holdMax, float alternateCutoff) {
        this.active = active;
        this.threshold = threshold;
        this.holdLimit = holdLimit;
        this.holdMax = holdMax;
        this.alternateCutoff = alternateCutoff;
        this.holdCounter = 0;
    }

    /**
     * Loads a ten-coefficient notch set into both coefficient arrays for applyStages; latency is
     * forced to 0 after initBuffers set it to 5, and configStage stays 500 afterwards.
     */
    public final void configureFilter(int sampleRate, float selector) {
        configStage = 500;
        int rateIndex = 0;
        // 500 and 512, and 1000 and 1024, map to different rows here, unlike in
        // setSampleRateAndFrequency.
        if ((sampleRate != 250) && (sampleRate != 256)) {
            if (sampleRate == 500) {
                rateIndex = 5;
            } else if (sampleRate == 512) {
                rateIndex = 2;
            } else if (sampleRate == 1000) {
                rateIndex = 4;
            } else if (sampleRate == 1024) {
                rateIndex = 3;
            }
        } else {
            rateIndex = 1;
        }
        // Exact float comparison: 45 and 50 pick their columns, anything else column 2.
        int freqIndex = selector == 45.0F ? 0 : (selector == 50.0F) ? 1 : 2;
        double[] coefficients = coeffTable[rateIndex][freqIndex];
        initBuffers(coefficients, coefficients, filterOrder);
        latency = 0;
    }

    // Cascade of second-order sections; outputHistory keeps two delay values per section
    final double applyStages(double input) {
        // Each section runs direct form II, w = x - a1 * w1 - a2 * w2 and y = b0 * w + b1 * w1 +
        // b2 * w2, with a1 and a2 at offsets 3 and 4 of its five coefficients; its output feeds
        // the next section.
        for (int i = 0; i < activeSections; i++) {
            double sum = input;
            sum -= denominators[3 + i * 5 + 0] * outputHistory[i * 3 + 0];
            sum -= denominators[3 + i * 5 + 1] * outputHistory[i * 3 + 1];
            input = denominators[i * 5 + 0] * sum + denominators[i * 5 + 1] * outputHistory[i * 3 + 0] +
                    denominators[i * 5 + 2] * outputHistory[i * 3 + 1];
            // Section i keeps w1 and w2 at outputHistory[3i] and [3i + 1], so two sections use
            // slots 0, 1, 3 and 4.
            outputHistory[i * 3 + 1] = outputHistory[i * 3 + 0];
            outputHistory[i * 3 + 0] = sum;
        }
        return input;
    }


    /**
     * Configures processDelayed; both passes use cutoff 2 * cutoffHz / 3.16, e.g. 0.5 Hz becomes
     * about 0.316 Hz.
     */
    public final void setParams(int sampleRate, double cutoffHz) {
        setSmoothing(sampleRate, 2.0 * cutoffHz / 3.16);
        savedCutoff = cutoff;
        savedGainB = gainB;
        savedGainC = gainC;
        savedFeedback = feedback;
        savedPrevInput = prevInput;
        savedPrevOutput = prevOutput;
        // Both saved state values end up equal to prevOutput, which setSmoothing just zeroed.
        savedPrevInput = savedPrevOutput;
        outputBuffer = null;
        inputBuffer = null;
        // Samples in one period of cutoffHz, with cutoffHz floored at 0.01, e.g. 250 Hz and 0.5 Hz
        // give 500.
        double windowSamples = 1.0 / (cutoffHz < 0.01 ? 0.01 : cutoffHz) * sampleRate;
        // The cast applies before doubling, so 500.7 samples give a window of 1000.
        windowSize = (int)windowSamples * 2;
        outputBuffer = new double[windowSize * 2];
        for (int i = 0; i < windowSize * 2; i++) {
            outputBuffer[i] = 0.0;
        }
        inputBuffer = new double[windowSize * 2];
        for (int i = 0; i < windowSize * 2; i++) {
            inputBuffer[i] = 0.0;
        }
        writeIndex = 0;
        // e.g. 1000 + 500 + 1 = 1501 for a window of 1000, within the 2000-slot buffers.
        latency = windowSize + windowSize / 2 + 1;
        inputCount = 0;
        primed = 1;
        carryOver = 0.0;
        suppressed = 0;
        active = 0;
    }

    /**
     * Prepares movingAverage and switches process into that mode, e.g. 500 Hz and 50 Hz give
     * windowSize 10, halfWindow 4 and latency 4.
     */
    public final void setWindow(int sampleRate, float cutoffHz) {
        // Float division truncated by the int cast.
        windowSize = (int)(sampleRate / cutoffHz);
        if (windowSize < 2) {
            windowSize = 2;
        }
        bucketCount = 10;
        if (history != null) {
            history = null;
        }
        int totalSize = windowSize * (bucketCount + 1);
        history = new int[totalSize];
        for (int i = 0; i < windowSize * (bucketCount + 1); i++) {
            history[i] = 0;
        }
        halfWindow = (int)(((double)windowSize - 1.0) / 2.0);
        latency = halfWindow;
        runningSum = 0;
        writeIndex = 0;
        trend = 0;
        lastTrend = 0;

        if (bucketCount > 0) {
            if (sums != null) {
                sums = null;
            }
            sums = new int[bucketCount * 2];
            for (int i = 0; i < bucketCount * 2; i++) {
                sums[i] = 0;
            }
        }
        mode = 1;
    }

    /**
     * Direct-form filter over circular buffers: gainFactor times the sum of numerators[i] * x[n -
     * i], minus denominators[i] * y[n - i] for i from 1, with denominators[0] treated as 1.
     */
    public final double process(double input) {
        if (mode > 0) {
            return movingAverage((int)input);
        }
        // Returns 0 until a table has been loaded.
        if (denominators == null) {
            return 0.0;
        }
        inputHistory[writePos] = input;
        double sum = numerators[0] * inputHistory[writePos] * gainFactor;
        // Walks back from the newest stored sample, wrapping below 0, e.g. order 5 and writePos 0
        // visit slots 4, 3, 2, 1.
        int idx = writePos - 1;
        for (int i = 1; i < order; i++) {
            if (idx < 0) idx = order - 1;
            sum += numerators[i] * inputHistory[idx] * gainFactor - denominators[i] * outputHistory[idx];
            idx--;
        }
        outputHistory[writePos] = sum;
        writePos++;
        if (writePos >= order) writePos = 0;
        return sum;
    }

    // Forward-filtered samples are collected into blocks, then filtered backwards over each block
    public final double processDelayed(double input) {
        // Requires setParams first. Each call returns one sample; the first latency - 1 calls
        // return zeros, and after that the output lags the input by latency - 1 samples, e.g.
        // 1500.
        input = filter(input);
        inputBuffer[inputCount++] = input;
        // After the first block inputCount restarts at latency - windowSize, so each later block
        // adds windowSize new samples.
        if (inputCount >= latency) {
            // The backward pass works on copies, so the live forward state in prevInput and
            // prevOutput is untouched.
            savedCutoff = cutoff;
            savedGainB = gainB;
            savedGainC = gainC;
            savedFeedback = feedback;
            savedPrevInput = prevInput;
            savedPrevOutput = prevOutput;
            savedPrevInput = savedPrevOutput;
            // Runs from newest to oldest; the first step gives feedback * inputBuffer[last], since
            // both states equal that last forward output.
            for (int i = inputCount - 1; i >= 0; i--) {
                double output = savedGainB * inputBuffer[i] + savedGainC * savedPrevInput + savedFeedback * savedPrevOutput;
                savedPrevInput = inputBuffer[i];
                savedPrevOutput = output;
                outputBuffer[i] = savedPrevOutput;
            }
            // Keeps the last latency - windowSize forward samples, e.g. 501, at the front so the
            // next block overlaps this one.
            inputCount = latency - windowSize;
            if (inputCount != 0) {
                for (int i = 0; i < inputCount; i++) {
                    inputBuffer[i] = inputBuffer[i + windowSize];
                }
            }
            if (primed == 0) {
                // The whole emitted part moves by the same offset, so it starts at carryOver.
                double offset = carryOver - outputBuffer[0];
                for (int i = 0; i < windowSize; i++) {
                    outputBuffer[i] = outputBuffer[i] + offset;
                }
            } else {
                primed = 0;
            }
            // After the shift, index windowSize of this block is the same forward sample as index
            // 0 of the next block, so that block's start is aligned to it.
            carryOver = outputBuffer[windowSize];
            // Restarts emission at the first of the windowSize new outputs.
            writeIndex = 0;
        }
        // Before the first block this wraps over zeroed entries.
        if (writeIndex >= windowSize) {
            writeIndex = 0;
        }
        return outputBuffer[writeIndex++];
    }
}
