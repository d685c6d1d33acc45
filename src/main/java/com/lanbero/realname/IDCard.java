/*
 * Validates an 18-character ID number in three passes: the character pattern, then the embedded
 * birth date, then the weighted check digit.
 */
package com.lanbero.realname;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** Checks a resident ID card number by its form, its birth date and its check digit. */
public final class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private IDCard() {
    }

    /**
     * True for an 18-character number: 17 digits, a real birth date (yyyyMMdd at 6..14) not in the future, and the
     * check digit (the sum of the digits times their weights, mod 11, as "10X98765432") last, X in either case.
     */
    public static boolean IDCardValidate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        GregorianCalendar birth = new GregorianCalendar(year, month - 1, day);
        // The calendar is lenient, so an impossible date rolls over: 19990230 becomes 2 March,
        // whose month no longer matches, and the check fails.
        if (year < 1900 || birth.get(Calendar.MONTH) != month - 1 || birth.get(Calendar.DAY_OF_MONTH) != day
                || birth.after(new GregorianCalendar())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each digit times its weight, summed: seventeen 1s give 100, and 100 mod 11 = 1 picks
        // '0'; a remainder of 2 picks X.
        return Character.toUpperCase(id.charAt(17)) == CHECK_DIGITS.charAt(sum % 11);
    }
}
