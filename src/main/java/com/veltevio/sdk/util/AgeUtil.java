package com.veltevio.sdk.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Age from a birth date.
 */
public class AgeUtil {

    /**
     * Whole years from the birth date to today; one less while this year's birthday is still to
     * come.
     */
    public static int getAgeByDate(Date birthday) {
        // Both dates are read in the default time zone. A future birth date gives 0 or a negative
        // age.
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        // Someone born on the 15th of a month is, on the 14th of that month, still one year short.
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
