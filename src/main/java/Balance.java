/**
 * Game tuning values, mostly fixed-point numbers built with FixedPoint.
 */
public final class Balance {

    public static final int startMight = FixedPoint.ratio(20, 100);
    public static final int lowMightLimit = -FixedPoint.ratio(20, 100);
    public static final int rangeBase = FixedPoint.ratio(15, 100);
    public static final int rangeStep = FixedPoint.ratio(20, 100);
    public static final int[] thresholds =
            {200, 400, 1000, 2000, 4000, 8000};
    public static final int[] thresholdSteps =
            {FixedPoint.ratio(4, 100), FixedPoint.ratio(8, 100),
             FixedPoint.ratio(16, 100), FixedPoint.ratio(20, 100),
             FixedPoint.ratio(24, 100), FixedPoint.ratio(28, 100)};

    public static final int spawnRate = FixedPoint.toFixed(100);

    public static final int[] counters = {0, 0, 0};

    public static final int maxHeight = FixedPoint.toFixed(400);

    public static final int width = FixedPoint.toFixed(120);
    public static final int margin = FixedPoint.toFixed(5);

    public static final int gap = FixedPoint.toFixed(33);
    public static final int minCount = FixedPoint.toFixed(2);
    public static final int length = FixedPoint.toFixed(280);

    public static final int height = FixedPoint.toFixed(90);

    public static final int pad = FixedPoint.toFixed(4);
    public static final int tickCount = FixedPoint.toFixed(23);
    public static final int factor = FixedPoint.toFixed(2);
    public static final int spacing = FixedPoint.toFixed(175);

    public static final int delay = FixedPoint.toFixed(50);

    public static final int limit = FixedPoint.toFixed(3);

    public static final int sidebarWidth = FixedPoint.toFixed(11);
    public static final int step = FixedPoint.toFixed(3);
    public static final int maxSpeed = FixedPoint.toFixed(100);
    public static final int baseSpeed = FixedPoint.toFixed(30);
    public static final int lowLimit = FixedPoint.toFixed(3);
    public static final int speedStep = FixedPoint.toFixed(7);
    public static final int bonusStep = FixedPoint.toFixed(4);

    /** Half of the matching base value. */
    public static final int goldBase = FixedPoint.fixedDivide(margin, FixedPoint.toFixed(2));
    public static final int goldOffset = FixedPoint.toFixed(0);
    public static final int mightBase = FixedPoint.fixedDivide(pad, FixedPoint.toFixed(2));
    public static final int mightOffset = FixedPoint.toFixed(0);
    public static final int scoreBase = FixedPoint.fixedDivide(limit, FixedPoint.toFixed(2));
    public static final int scoreOffset = FixedPoint.toFixed(0);
    public static final int levelBase = FixedPoint.fixedDivide(lowLimit, FixedPoint.toFixed(2));

}
