/**
 * Fixed point numbers stored in a long with 24 fraction bits.
 * Strings are read and written with 8 decimal digits.
**/
public abstract class FixedMath
{
	private static int fractionBits = 24;
	private static int decimalDigits = 8;

	// one
	private static long one = 16777216L;

	// mask of the fraction bits
	private static long fractionMask = 16777215L;

	// scale of the decimal digits in strings
	private static long decimalScale = 100000000L;

	// zero
	private static long zero = 0L;

	// pi
	private static long pi = 52707178L;
	
	

	//powers of e
	private static long[] coefficients =
	{
		one,
		45605201L,
		123967790L,
		336979391L,
		916004956L
	};

	/**
	 * Reads an optional leading minus, integer digits and an optional point and fraction into
	 * 24-bit fixed point; input must be non-empty since charAt(0) is read first. Example "2.5":
	 * the fraction pads to "50000000", fs2 is 50000001, (50000001<<24)/100000000 is 8388608, and
	 * adding 2<<24 gives 41943040.
	 */
	public static long parseFixed(String fixed)
	{
	long fresult;

		// sign
		int indexi=0,indexf=fixed.length();
		{
			if(fixed.charAt(0)=='-') indexi = 1;
		}
		// Without a point, "-1" stays here so fs2 below is zero and the fraction adds nothing.
		String fs = "-1";
		// fraction digits
		{
			int index = fixed.indexOf('.');
			if(index>=0)
			{
				fs = fixed.substring(index+1,fixed.length());
				while(fs.length() < decimalDigits) fs = fs+"0"; 
				if(fs.length()>decimalDigits) fs = fs.substring(0,decimalDigits);
				indexf = index;
			}
		}

		long is = 0L;
		// Skipped when nothing precedes the point, as in ".5", leaving the integer part zero.
		if (indexi != indexf) is = Long.parseLong(fixed.substring(indexi,indexf));
		long fs2 = 1L+Long.parseLong(fs);
		fresult = (is<<fractionBits)+((fs2<<fractionBits) / decimalScale);

		if(indexi==1) fresult=-fresult;
	return fresult;
	}	

	/**
	 * Writes the magnitude's integer part, a point and exactly eight fraction digits: 41943040
	 * gives integer 2 and fraction (100000000*8388608)>>24 = 50000000, so "2.50000000".
	 */
	public static String toString(long fresult) {
		int sign = 0;
		if(fresult<0){
			fresult=-fresult;
			sign = 1;
		}
		long temp = fresult>>fractionBits;
		String decimal = Long.toString((decimalScale*(fresult&fractionMask)) >> fractionBits);
		while(decimal.length() < decimalDigits) decimal = "0"+decimal;
		return ((sign==1)?"-":"")+Long.toString(temp)+"."+decimal;
	}

	private static long max(long value1,long value2)
	{
		if(value1<value2) return value2;else return value1;
	}
	/**
	 * Multiplies magnitudes with the sign handled apart; both operands are halved together until
	 * each is below 2^(63-bs), which lowers the fraction bits in use, and the product is shifted
	 * left by the dropped bits to return to 24.
	 */
	private static long multiply(long a, long b) {
        int sign = 0;
        int bs = fractionBits;
        long fm = fractionMask;

        // Shortcut when a factor is a whole number.
        if ((a&fm)==0) return (a>>bs)*b;
        if ((b&fm)==0) return a*(b>>bs);

        if(a<0 && b>0 || (a>0 && b<0))sign = 1;

        if(a<0)a =-a;
        if(b<0)b =-b;

        while ( max(a, b) >= (1L<<(63 - bs) ) )
        {
                a >>= 1;
                b >>= 1;
                fm >>= 1;
                bs--;
        }

        long al = a & fm;
        long ah = a & ~fm;
        long bl = b & fm;
        long bh = b & ~fm;
        long result = ((((ah >> bs)*(b>>bs)) << bs) +

        // The remaining terms of (a.i+a.d)X(b.i+b.d); the sum is shifted back
        // by the bits dropped above.
        ((al * bl >> bs) +
        (ah * bl >> bs)) +
        (al * bh >> bs)) << (fractionBits-bs);
        // A negative magnitude here means the sum wrapped past the long range.
        if(result<0) throw new ArithmeticException("Overflow");
        if(sign==1)result=-result;
        return result;
	}
	/**
	 * Computes cosine as the sine of pi/2 minus the angle: converts to degrees, reduces into
	 * [0,360), folds into [-90,90], divides by 90 and evaluates an odd polynomial in x by Horner's
	 * scheme. For radians 0, degrees is about 90 and x about one.
	 */
	public static long cos(long radians) {
		radians = (pi/2L)-radians;//start at pi/2.
		// degrees per radian: (180 << fractionBits) / pi
		long dividend = (180L<<fractionBits);
		long divisor = pi;
		int sign = 0;
		int bs = fractionBits;
		long degreesPerRadian;
		// pi has nonzero fraction bits, so only the middle branch runs; it divides 180<<24 by pi
		// with the same scaling as multiply.
		if(divisor==one) degreesPerRadian = dividend;
		else if((divisor&fractionMask)!=0) {
			if(dividend<0 && divisor>0 || (dividend>0 && divisor<0)) sign = 1;
			if(dividend<0) dividend = -dividend;
			if(divisor<0) divisor = -divisor;
			while ( max(dividend, divisor) >= (1L<<(63 - bs) ) )
			{
				dividend >>= 1;
				divisor >>= 1;
				bs--;
			}
			long quotient = ((dividend<<bs)/divisor) << (fractionBits-bs);
			degreesPerRadian = (sign==1)?-quotient:quotient;
		}
		else degreesPerRadian = dividend/(divisor>>bs);
		long degrees = multiply(radians,degreesPerRadian) % (360L<<fractionBits);
		// Java's % keeps the dividend's sign, so negative angles are moved into [0,360).
		if(degrees<0) degrees = (360L<<fractionBits)+degrees;
		long x = degrees;
		if(degrees>=(90L<<fractionBits)&&degrees<(270L<<fractionBits)) {
			x = ((180L<<fractionBits)-degrees)/90L;
			long x2 = multiply(x,x);
			return multiply(multiply(multiply(multiply(-73190L,x2)+1333581L,x2)-10836755L,x2)+26353564,x);
		}
		// Degrees in [270,360) become negative, e.g. 300 becomes -60.
		if(degrees>=(270L<<fractionBits)&&degrees<(360L<<fractionBits)) x = -((360L<<fractionBits)-degrees);
		x = x/90L;
		long x2 = multiply(x,x);
		return multiply(multiply(multiply(multiply(-73190L,x2)+1333581L,x2)-10836755L,x2)+26353564,x);
	}	
}
