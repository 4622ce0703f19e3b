/**
 * <p>
 * CLDC 1.0 compatible fixed point arithmetics utility class.
 * All operations are static.
 * </p>
 * <p>
 * This class supports storing values with at least 3 decimal
 * digits after the point, and positive or negative values up
 * to 2^39.
 * </p>
 */
public abstract class FixedPoint {
	/**
	 * Values are signed longs with 24 fraction bits, so raw 1 << 24 = 16777216 stands for 1.0;
	 * fractions print with 8 decimal places.
	 */
	private static int fractionBits = 24;
	private static int decimalDigits = 8;
	
	private static long one = 1 << fractionBits;
	private static long fractionMask = (1 << fractionBits) - 1;
	private static long decimalScale = 100000000;
	private static long pi = 52707178;
	
	private static long[] powersOfE = { one, 45605201, 123967790, 336979391, 916004956 };
	
	public static long toFixed(final long ipart) {
		return ipart << fractionBits;
	}
	
	public static long parse(final String input) {
		boolean negative = false;
		int ipartFrom = 0;
		if (input.charAt(0) == '-') {
			ipartFrom = 1;
			negative = true;
		}

		String fpart = "-1";
		final int point = input.indexOf('.');
		if (point >= 0) {
			fpart = input.substring(point + 1, input.length());
			// The fraction is padded on the right to 8 digits and cut after 8, so "2.5" gives
			// "50000000".
			while (fpart.length() < decimalDigits) {
				fpart += "0";
			}
			if (fpart.length() > decimalDigits) {
				fpart = fpart.substring(0, decimalDigits);
			}
		} else {
			fpart = "-1";
		}

		final int ipartTo = point >= 0 ? point : input.length();
		
		final long ipart;
		if (ipartFrom == ipartTo) {
			ipart = 0;
		} else {
			ipart = Long.parseLong(input.substring(ipartFrom, ipartTo));
		}
		
		// The "-1" sentinel plus this 1 gives a zero fraction when there is no point. Worked
		// example "2.5": decimal = 50000001, (50000001 << 24) / 100000000 = 8388608, plus 2 << 24
		// = 33554432, gives 41943040, which is 2.5 * 2^24.
		final long decimal = Long.parseLong(fpart) + 1;
		
		final long converted = 
			(ipart << fractionBits) + ((decimal << fractionBits) / decimalScale);
		
		return negative ? -converted : converted;
	}
	
	public static String toPlainString(final long input) {
		boolean negative = false;
		long value = input;
		if (value < 0) {
			negative = true;
			value = -value;
		}
		
		final long ipart = value >> fractionBits;
		// Scaling the 24 fraction bits by 10^8 before shifting yields 8 truncated decimal digits;
		// raw 65536 (1/256) gives 390625, padded to "00390625".
		final long fpipart = (value & fractionMask) * decimalScale;
		final long fpart = fpipart >> fractionBits;

		String fpartString = Long.toString(fpart);
		while (fpartString.length() < decimalDigits) {
			fpartString = "0" + fpartString;
		}
		
		return 
			(negative ? "-" : "") + 
			Long.toString(ipart) + "." + fpartString;
	}
	
	public static String format(final long input, final int maxdigits) {
		// Rounds first, then cuts the 8-digit printed fraction down to the wanted digits. With 5
		// digits, 0.90718474 rounds to about 0.9071897 and is cut to "0.90718"; with 0 digits the
		// point is kept.
		final int digits = maxdigits > decimalDigits ? decimalDigits : maxdigits;
		final long rounded = round(input, digits);
		
		final String result = toPlainString(rounded);
		return result.substring(0, result.length() - decimalDigits + digits);
	}
	
	public static long max(final long input1, final long input2) {
		if (input1 < input2) {
			return input2;
		} else {
			return input1;
		}
	}
	
	public static long round(final long input, final int decimals) {
		// magnitude ends at 10^(decimals+1), so delta is half a unit in the last kept digit. For 5
		// decimals, toFixed(5) divided by whole 10^6 takes divide's integer path and gives 83 raw
		// units, about 0.0000049.
		long magnitude = 10;
		for (int i = 0; i < decimals; i++) {
			magnitude *= 10;
		}
		
		final long delta = divide(toFixed(5), toFixed(magnitude));
		return input < 0 ? input - delta : input + delta;
	}
	
	public static long multiply(long ma, long mb) 
	{
		int i = fractionBits;
		long ml = fractionMask;
		long p, q;
		long shift;
		long result;
		boolean s = false;    // assumes pos. result

		// If either operand is a whole number, multiplying its integer value by the other raw
		// value is exact; 2 * 453.59237 takes this path.
		if ( (ma & ml) == 0 )  // one value with null fraction part
		return ((ma >> i) * mb);

		if ( (mb & ml) == 0 )  // one value with null fraction part
		return ((mb >> i) * ma);

		if ( (ma < 0) && (mb > 0) || (ma > 0) && (mb < 0) )
		s = true;    // result is neg.

		if (ma < 0)
		ma = -ma;
		if (mb < 0)
		mb = -mb;

		shift = i;
		// While the larger magnitude reaches 2^(63-shift), both operands and the mask drop one low
		// bit, trading precision for headroom so the partial products fit in 64 bits.
		while ((1L << (63 - shift)) <= FixedPoint.max(ma, mb)){
		shift--;
		ma >>= 1;
		mb >>= 1;
		ml >>= 1;
		}

		// Each operand is split into a high part and a low part under ml. The product divided by
		// 2^shift is high*high (p) plus three cross terms (q), and the sum is shifted back up by
		// the bits dropped.
		p = (ma >> shift) * (mb >> shift) << shift;
		q = ((ma & ml) * (mb & ml)) >> shift;
		q += (((ma & (~ml)) * (mb & ml)) >> shift);
		q += (((ma & ml) * (mb & (~ml))) >> shift);
		result = (p + q) << (i - shift);

		if (result < 0)
		throw new ArithmeticException("Overflow");

		if (s) // if result should be neg.
		result = -result;

		return result;
	}// multiply
    
   	public static long divide (long da, long db)
	{  
 	   int shift;
	   long r;
 	   boolean s = false;    // assumes pos. result

 	   if (db == one)        // if denominator is unit
		return da;        // result equals dividend

	   // A whole-number divisor divides the raw dividend by its integer value, as in 907.18474 /
	   // 1000. A zero divisor also lands here and throws ArithmeticException from integer division
	   // by zero.
	   if (  ( db & fractionMask) == 0)   // one value without fraction part
		return ( da / ( db >> fractionBits ) );

 	   if ( (da < 0) && (db > 0) || (da > 0) && (db < 0) )
	   s = true;    // result is neg.

 	   if (da < 0)
 	   da = -da;
 	   if (db < 0)
 	   db = -db;

 	   shift = fractionBits;
 	   while ((1L << (63 - shift)) <= FixedPoint.max(da, db)){
	   shift--;
	   da >>= 1;
	   db >>= 1;
	   }

	   // The loop above halved both operands together, keeping their ratio. Pre-shifting the
	   // dividend by the remaining bits and then shifting by the dropped ones leaves 24 fraction
	   // bits.
	   r = ( da << shift) / db;
	   r = r << (fractionBits - shift);

 	   if (s) // if result should be neg.
 	   r = -r;

			return r;
   }
}
