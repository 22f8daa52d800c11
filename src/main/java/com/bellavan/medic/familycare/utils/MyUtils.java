/*
 * Small screen helpers. One reads the signed-in user's type from the "user" preferences. Two
 * derive an age or a date-only string, both through the shared parseDate. The last toggles the
 * soft keyboard.
 */
package com.bellavan.medic.familycare.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /** Whether the signed-in user is a patient. */
    public static boolean isPatient(Context context) {
        // Comparing against the constant means a missing type (default "") gives false rather than
        // throwing.
        return "Patient".equals(context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", ""));
    }

    /** Age in whole years from a birthday (yyyy-MM-dd, a time may follow); 0 when there is none. */
    public static int getAge(String birthday) {
        Date date = parseDate(birthday);
        if (date == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // A birthday not yet reached this year removes one year. Born on the 15th of a month and
        // checked on the 14th of that month 24 years later, 24 becomes 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        // A birthday in the future would give a negative age, so it is clamped to 0.
        return Math.max(age, 0);
    }

    /** The date part (yyyy-MM-dd) of a date text; "" when there is none. */
    public static String formatDate2(String date) {
        Date d = parseDate(date);
        // Formatting the parsed date drops any time part. Input of the form yyyy/MM/dd HH:mm comes
        // back as yyyy-MM-dd.
        return d == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /** Shows the soft keyboard if hidden, hides it if shown. */
    public static void showOrHide(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state; the second argument is the hide flag used when
        // the keyboard is showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd", "yyyy/MM/dd"};
        for (String pattern : patterns) {
            try {
                // parse reads a leading match and ignores trailing text, which is why a time after
                // the date is accepted. A failed pattern moves on to the next one.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim());
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
