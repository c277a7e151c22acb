/*
 * Checks Decimal arithmetic through its string form: sums, products and quotients across
 * exponents, truncation to long, NaN from division by zero, and the switch from plain to
 * scientific notation.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DecimalTest {
    /**
     * Divides two whole Decimals, so of(5, 2) is 2.5.
     */
    private static Decimal of(long numerator, long denominator) {
        return new Decimal(numerator).divide(new Decimal(denominator));
    }

    @Test
    public void addsMultipliesDividesAndNegatesAcrossExponents() {
        assertEquals("3.5", of(5, 2).add(new Decimal(1)).toString());
        assertEquals("2.5", of(5, 2).add(new Decimal()).toString());
        assertEquals("10", of(5, 2).multiply(new Decimal(4)).toString());
        assertEquals("-7.5", of(5, 2).multiplyBy(-3).toString());
        assertEquals("0", of(5, 2).multiply(new Decimal()).toString());
        // One third keeps eighteen threes after the point.
        assertEquals("0.333333333333333333", of(1, 3).toString());
        assertEquals("-3.5", of(-7, 2).toString());
        assertEquals("-2.5", of(5, 2).negate().toString());
    }

    @Test
    public void multiplyingLongMantissasDropsDigitsInsteadOfOverflowing() {
        // Pi times pi, about 9.8696, must keep its leading digits rather than wrap the long
        // mantissa.
        assertTrue(new Decimal(Decimal.PI).multiply(new Decimal(Decimal.PI)).toString().startsWith("9.869604"));
    }

    @Test
    public void divisionByZeroIsNaN() {
        assertEquals("NaN", of(1, 0).toString());
    }

    @Test
    public void toLongTruncatesAndToStringWritesPlainOrScientific() {
        assertEquals(2, of(5, 2).toLong());
        // -7 / 2 is -3.5; toLong drops the fraction toward zero, giving -3.
        assertEquals(-3, of(-7, 2).toLong());
        assertEquals(1200, new Decimal(1200).toLong());
        assertEquals("0.05", of(1, 20).toString());
        assertEquals("120", new Decimal(120).toString());
        // Seven digits switch to scientific form, while 120 stays plain; a round million still
        // shows one decimal, 1.0E6.
        assertEquals("1.234567E6", new Decimal(1234567).toString());
        assertEquals("1.0E6", new Decimal(1000000).toString());
    }
}
