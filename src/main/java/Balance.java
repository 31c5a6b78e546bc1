/**
 * Game tuning values, mostly fixed-point numbers built with FixedPoint.
 */
public final class Balance {

    /**
     * Might values are FixedPoint ratios. startMight, approvalMight and the fourth entry of
     * mightGains are all the ratio 20/100. deprecationMight is the negation of that same ratio.
     */
    public static final int startMight = FixedPoint.ratio(20, 100);
    public static final int deprecationMight = -FixedPoint.ratio(20, 100);
    public static final int beyondExpectationMight = FixedPoint.ratio(15, 100);
    public static final int approvalMight = FixedPoint.ratio(20, 100);
    /**
     * mightCosts and mightGains both hold six entries, so any index valid in one is valid in the
     * other. The costs are plain integers, while the gains are FixedPoint ratios rising from 4/100
     * to 28/100.
     */
    public static final int[] mightCosts =
            {200, 400, 1000, 2000, 4000, 8000};
    public static final int[] mightGains =
            {FixedPoint.ratio(4, 100), FixedPoint.ratio(8, 100),
             FixedPoint.ratio(16, 100), FixedPoint.ratio(20, 100),
             FixedPoint.ratio(24, 100), FixedPoint.ratio(28, 100)};

    /**
     * Unlike the ratios above, percentScale is the whole number 100 converted with toFixed.
     */
    public static final int percentScale = FixedPoint.toFixed(100);

    /**
     * Three starting levels, all zero.
     */
    public static final int[] startLevels = {0, 0, 0};

    /**
     * Each good or pair of goods has the same five tuning values: base, amplitude, period, jitter
     * and shortage factor. All of them are whole numbers passed through toFixed.
     */
    public static final int ivoryBase = FixedPoint.toFixed(400);

    public static final int ivoryAmplitude = FixedPoint.toFixed(120);
    public static final int ivoryPeriod = FixedPoint.toFixed(5);

    public static final int ivoryJitter = FixedPoint.toFixed(33);
    public static final int ivoryShortageFactor = FixedPoint.toFixed(2);
    public static final int silkClothBase = FixedPoint.toFixed(280);

    public static final int silkClothAmplitude = FixedPoint.toFixed(90);

    public static final int silkClothPeriod = FixedPoint.toFixed(4);
    public static final int silkClothJitter = FixedPoint.toFixed(23);
    public static final int silkClothShortageFactor = FixedPoint.toFixed(2);
    public static final int wineMetalBase = FixedPoint.toFixed(175);

    public static final int wineMetalAmplitude = FixedPoint.toFixed(50);

    public static final int wineMetalPeriod = FixedPoint.toFixed(3);

    public static final int wineMetalJitter = FixedPoint.toFixed(11);
    public static final int wineMetalShortageFactor = FixedPoint.toFixed(3);
    /**
     * The grain/salt group has the smallest base but the largest shortage factor, 4, where ivory
     * and silk/cloth use 2.
     */
    public static final int grainSaltBase = FixedPoint.toFixed(100);
    public static final int grainSaltAmplitude = FixedPoint.toFixed(30);
    public static final int grainSaltPeriod = FixedPoint.toFixed(3);
    public static final int grainSaltJitter = FixedPoint.toFixed(7);
    public static final int grainSaltShortageFactor = FixedPoint.toFixed(4);

    /** Where each good's prices start on their wave: half a period on, or at its start. */
    public static final int ivoryPhase = FixedPoint.fixedDivide(ivoryPeriod, FixedPoint.toFixed(2));
    /**
     * Goods that share a period constant get opposite phases: silk, wine and grain start at zero,
     * and cloth, metal and salt start half their shared period on. Ivory has no partner and starts
     * half of its own period on.
     */
    public static final int silkPhase = FixedPoint.toFixed(0);
    public static final int clothPhase = FixedPoint.fixedDivide(silkClothPeriod, FixedPoint.toFixed(2));
    public static final int winePhase = FixedPoint.toFixed(0);
    public static final int metalPhase = FixedPoint.fixedDivide(wineMetalPeriod, FixedPoint.toFixed(2));
    public static final int grainPhase = FixedPoint.toFixed(0);
    public static final int saltPhase = FixedPoint.fixedDivide(grainSaltPeriod, FixedPoint.toFixed(2));

}
