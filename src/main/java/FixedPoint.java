/**
 * Converts ints to and from 16.16 fixed point, where the low 16 bits hold the fraction and 1.0 is
 * 0x10000, and does arithmetic on them. Multiply and divide widen to long to keep the intermediate
 * bits, and sine is built on fixedMultiply.
 */
public final class FixedPoint
{

    public final static int toFixed(int i)
    {
        return i << 16;
    }

    public final static int ratio(int i, int j)
    {
        return fixedDivide(toFixed(i), toFixed(j));
    }

    public final static int toInteger(int i)
    {
        return i >> 16;
    }




    public final static int fixedMultiply(int i, int j)
    {
        long l = i * (long)j;
        return(int)(l >> 16);
    }

    public final static int fixedDivide(int i, int j)
    {
        // Shifting i by 32 before dividing and the quotient by 16 afterwards leaves a 16.16
        // result. For example, 1.0/2.0 is (0x10000<<32)/0x20000 >> 16 = 0x8000, which is 0.5. A j
        // of 0 throws ArithmeticException.
        long l = (long)i << 32;
        return(int)(l / j >> 16);
    }

    // 16.16 fixed-point polynomial approximation; angle in radians, yields 1.0 at angle 0
    public final static int sine(int i)
    {
        int j = 1;
        // Inputs above 102943 are folded back into 0..102943, with j carrying the sign, before the
        // polynomial runs. For example, 205887 becomes 0 with j = -1 and returns -0x10000.
        if(i > 102943 && i <= 0x3243f)
        {
            i = 205887 - i;
            j = -1;
        } else
        if(i > 102943 && i <= 0x4b65e)
        {
            i -= 205887;
            j = -1;
        } else
        if(i > 308830)
            i = 411774 - i;

        int k = fixedMultiply(i, i);
        int l = fixedMultiply(-32551 + fixedMultiply(2328, k), k);
        return(0x10000 + l) * j;
    }
}
