/*
 * Tests StringUtils' money, price, discount and point texts and its input checks for blank text,
 * mobile numbers, passwords and phone masking, with plain JUnit and no Android runtime.
 */
package wxsh.storeshare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The money and number texts that are shown and sent back, and the input checks. */
public class StringUtilsTest {

    @Test
    public void moneyHasTwoPlacesRoundedHalfUpWithoutGrouping() {
        assertEquals("16.00", StringUtils.formatMoney(16));
        // As a double, 2.675 is slightly below 2.675, so the expected 2.68 needs half-up rounding
        // from the decimal value.
        assertEquals("2.68", StringUtils.formatMoney(2.675));
        assertEquals("12345.50", StringUtils.formatMoney(12345.5));
        // Text that is not a number shows as 0.00 instead of failing.
        assertEquals("0.00", StringUtils.formatMoney("abc"));
    }

    @Test
    public void pricesDropTrailingZerosAndPointsAreWhole() {
        assertEquals("10", StringUtils.formatPrice(10.0));
        assertEquals("8.5", StringUtils.formatDiscount(8.50));
        // Points are whole numbers: 2.5 rounds up to 3.
        assertEquals("3", StringUtils.formatIntegral(2.5));
    }

    @Test
    public void inputChecks() {
        assertTrue(StringUtils.isEmpty("  "));
        assertTrue(StringUtils.isMobileNumber("13800000001"));
        // A mobile number must start with 1 and have eleven digits; the next line's ten digits
        // fail.
        assertFalse(StringUtils.isMobileNumber("23800000001"));
        assertFalse(StringUtils.isMobileNumber("1380000000"));
        // Five characters are too few, and a space is refused even at a valid length.
        assertFalse(StringUtils.isValidPassword("12345"));
        assertFalse(StringUtils.isValidPassword("store 123"));
        assertTrue(StringUtils.isValidPassword("store123"));
        // The masked form keeps the first three and the last four digits.
        assertEquals("138****0001", StringUtils.formatPhone("13800000001"));
    }
}
