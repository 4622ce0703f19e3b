/*
 * Checks the FixedPoint helpers, which hold decimals as longs with 24 fraction bits: parsing,
 * rounded formatting, and multiply and divide along each of their paths, including the overflow
 * and zero-divisor failures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FixedPointTest {
	private static String plain(final long value) {
		return FixedPoint.toPlainString(value);
	}

	@Test
	public void parsesSignedDecimalsAndDropsExtraDigits() {
		// 1.5 × 2^24 = 25165824; the sign applies to the whole value, so -.5 gives -8388608.
		assertEquals(25165824, FixedPoint.parse("1.5"));
		assertEquals(-25165824, FixedPoint.parse("-1.5"));
		assertEquals(-8388608, FixedPoint.parse("-.5"));
		assertEquals(FixedPoint.toFixed(42), FixedPoint.parse("42"));
		// Only eight fraction digits are read; the ninth is dropped, not rounded.
		assertEquals(FixedPoint.parse("1.12345678"), FixedPoint.parse("1.123456789"));
	}

	@Test
	public void parseRejectsEmptyAndNonDigits() {
		try {
			FixedPoint.parse("");
			fail("empty input");
		} catch (StringIndexOutOfBoundsException expected) {
			// the settings form checks for empty input before parsing
		}
		try {
			FixedPoint.parse("1.x");
			fail("non-digit");
		} catch (NumberFormatException expected) {
			// shown as Invalid value!
		}
	}

	@Test
	public void formatsRoundedToDigitsAwayFromZero() {
		assertEquals("1.50000000", plain(FixedPoint.parse("1.5")));
		assertEquals("1.50000", FixedPoint.format(FixedPoint.parse("1.5"), 5));
		// Rounding is half away from zero at the last kept digit: 0.123456 becomes 0.12346 and
		// -0.123456 becomes -0.12346, while -0.123454 stays -0.12345.
		assertEquals("0.12346", FixedPoint.format(FixedPoint.parse("0.123456"), 5));
		assertEquals("-0.12346", FixedPoint.format(FixedPoint.parse("-0.123456"), 5));
		assertEquals("-0.12345", FixedPoint.format(FixedPoint.parse("-0.123454"), 5));
		// Rounding can carry into the integer part.
		assertEquals("1.00000", FixedPoint.format(FixedPoint.parse("0.99999951"), 5));
		// Asking for twelve digits still gives eight, the same precision toPlainString shows.
		assertEquals("2.50000000", FixedPoint.format(FixedPoint.parse("2.5"), 12));
	}

	@Test
	public void multipliesOnIntegralAndFractionPaths() {
		assertEquals("4.50000000", plain(FixedPoint.multiply(FixedPoint.toFixed(3), FixedPoint.parse("1.5"))));
		assertEquals("3.00000000", plain(FixedPoint.multiply(FixedPoint.parse("-1.5"), FixedPoint.toFixed(-2))));
		assertEquals("-3.75000000", plain(FixedPoint.multiply(FixedPoint.parse("1.5"), FixedPoint.parse("-2.5"))));
		// Beyond 2^39 the operands are shifted down before multiplying.
		assertEquals("500000.25000000", plain(FixedPoint.multiply(FixedPoint.parse("1000000.5"), FixedPoint.parse("0.5"))));
		try {
			// The product is near 10^12, above 2^39 (about 5.5 × 10^11), the largest magnitude a
			// signed long holds with 24 fraction bits, so multiply throws.
			FixedPoint.multiply(FixedPoint.parse("1000000.5"), FixedPoint.parse("1000000.5"));
			fail("overflow");
		} catch (ArithmeticException expected) {
			assertEquals("Overflow", expected.getMessage());
		}
	}

	@Test
	public void dividesOnUnitIntegralAndFractionPaths() {
		assertEquals("-7.50000000", plain(FixedPoint.divide(FixedPoint.parse("-7.5"), FixedPoint.toFixed(1))));
		assertEquals("2.50000000", plain(FixedPoint.divide(FixedPoint.parse("7.5"), FixedPoint.toFixed(3))));
		assertEquals("-3.00000000", plain(FixedPoint.divide(FixedPoint.parse("4.5"), FixedPoint.parse("-1.5"))));
		// A large dividend with a fractional divisor: 10000000 / 2.5 = 4000000.
		assertEquals("4000000.00000000", plain(FixedPoint.divide(FixedPoint.parse("10000000"), FixedPoint.parse("2.5"))));
		try {
			FixedPoint.divide(FixedPoint.parse("1.5"), FixedPoint.toFixed(0));
			fail("division by zero");
		} catch (ArithmeticException expected) {
			// integral divisors use long division
		}
	}
}
