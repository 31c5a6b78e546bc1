/*
 * Produces a periodic price value in fixed point: a base plus a sine wave of given amplitude and
 * period plus random jitter. The sum is multiplied by a factor while the tick lies in an active
 * range. update(tick) recomputes the value, and getResult returns it until the next update. The
 * factory methods fill in per-commodity settings from Balance. setRange marks the half-open range
 * [start, end), and when update reaches its start the wave restarts.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimedEvent
{
    private int base;
    private int amplitude;
    private int period;
    private int jitter;
    private int value;
    private int multiplier;
    private int rangeStart;
    private int rangeEnd;
    private int phase;

    public TimedEvent(int base, int amplitude, int period, int jitter, int multiplier, int phase) {
        this.base = base;
        this.amplitude = amplitude;
        this.period = period;
        this.jitter = jitter;
        this.multiplier = multiplier;
        // -1 for both means no range, so isActive and isComing are false for every tick of 0 or
        // more.
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.phase = phase;
        this.update(0);
    }

    public static final TimedEvent ivoryPrices(int phase) {
        return new TimedEvent(Balance.ivoryBase, Balance.ivoryAmplitude, Balance.ivoryPeriod, Balance.ivoryJitter, Balance.ivoryShortageFactor, phase);
    }

    public static final TimedEvent silkAndClothPrices(int phase) {
        return new TimedEvent(Balance.silkClothBase, Balance.silkClothAmplitude, Balance.silkClothPeriod, Balance.silkClothJitter, Balance.silkClothShortageFactor, phase);
    }

    public static final TimedEvent wineAndMetalPrices(int phase) {
        return new TimedEvent(Balance.wineMetalBase, Balance.wineMetalAmplitude, Balance.wineMetalPeriod, Balance.wineMetalJitter, Balance.wineMetalShortageFactor, phase);
    }

    public static final TimedEvent grainAndSaltPrices(int phase) {
        return new TimedEvent(Balance.grainSaltBase, Balance.grainSaltAmplitude, Balance.grainSaltPeriod, Balance.grainSaltJitter, Balance.grainSaltShortageFactor, phase);
    }

    public final void update(int tick) {
        int fixedTick = FixedPoint.toFixed(tick);
        // restart the wave when the active range begins
        if (tick == this.rangeStart) {
            // Setting phase to minus the tick makes the wave position zero at the range start, so
            // the sine term starts from 0 there.
            this.phase = -fixedTick;
        }
        this.value = FixedPoint.toInteger(this.computeValue(tick));
    }

    public final boolean isActive(int tick) {
        // Half-open: active from rangeStart up to, but not including, rangeEnd.
        return this.rangeStart <= tick && this.rangeEnd > tick;
    }

    public final boolean isComing(int tick) {
        return this.rangeStart > tick && this.rangeEnd > tick;
    }

    public final void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final int getResult() {
        return this.value;
    }

    /**
     * base, wave and offset are all fixed-point values, and the multiplier applies only inside the
     * active range.
     */
    private final int computeValue(int tick) {
        int wave = this.wrapPeriod(FixedPoint.toFixed(tick) + this.phase);
        int result = this.base + wave + this.computeOffset();
        if (this.isActive(tick)) {
            result = FixedPoint.fixedMultiply(result, this.multiplier);
        }
        return result;
    }

    /**
     * Only whole periods are subtracted. A position of 13 with a period of 10 (both fixed) becomes
     * 3, a fraction of 0.3 and an angle of 0.6 pi, giving a sine near 0.95 times amplitude.
     */
    private final int wrapPeriod(int position) {
        while (position >= this.period) {
            position -= this.period;
        }
        int fraction = FixedPoint.fixedDivide(position, this.period);
        // 205887 is pi in fixed point; one period maps to a full turn of 2 * pi
        int angle = FixedPoint.fixedMultiply(fraction, FixedPoint.fixedMultiply(205887, FixedPoint.toFixed(2)));
        int sine = FixedPoint.sine(angle);
        int scaled = FixedPoint.fixedMultiply(sine, this.amplitude);
        return scaled;
    }

    private final int computeOffset() {
        // jitter is fixed-point and its integer part bounds the offset, e.g. a jitter of 3.0 gives
        // a whole number from 0 to 3 with a random sign.
        int range = FixedPoint.toInteger(this.jitter);
        int amount = TextUtil.nextRandomInt(range + 1);
        int offset = FixedPoint.toFixed(amount);
        if (TextUtil.nextRandomInt(2) > 0) {
            offset = -offset;
        }
        return offset;
    }

    /**
     * The stream constructor reads the same nine ints in this order and does not call update, so
     * the saved value is kept as it was.
     */
    public final void save(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.base);
        dataOutputStream.writeInt(this.amplitude);
        dataOutputStream.writeInt(this.period);
        dataOutputStream.writeInt(this.jitter);
        dataOutputStream.writeInt(this.value);
        dataOutputStream.writeInt(this.rangeStart);
        dataOutputStream.writeInt(this.rangeEnd);
        dataOutputStream.writeInt(this.phase);
        dataOutputStream.writeInt(this.multiplier);
    }

    public TimedEvent(DataInputStream dataInputStream) throws IOException {
        this.base = dataInputStream.readInt();
        this.amplitude = dataInputStream.readInt();
        this.period = dataInputStream.readInt();
        this.jitter = dataInputStream.readInt();
        this.value = dataInputStream.readInt();
        this.rangeStart = dataInputStream.readInt();
        this.rangeEnd = dataInputStream.readInt();
        this.phase = dataInputStream.readInt();
        this.multiplier = dataInputStream.readInt();
    }
}
