package com.veltevio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting.
 */
public class DigitUtils {

    /**
     * The value with two decimals, rounded half-up, e.g. 6.9f gives "6.90".
     */
    public static String floatToStringTwoDecimal(float value) {
        // Float.toString gives the shortest decimal form, so 6.9f is taken as 6.9, not 6.8999...
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
