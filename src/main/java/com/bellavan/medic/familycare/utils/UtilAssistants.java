/*
 * Tries the patterns in order and returns the first successful parse.
 */
package com.bellavan.medic.familycare.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date help for the measurement lists.
 */
public class UtilAssistants {

    /**
     * Reads a CheckDate of the service ("2019-03-20 08:30:00", or the data-set form
     * "2019-03-20T08:30:00"); the lists format the result, so an unreadable date gives the epoch,
     * never null.
     */
    public static Date parseDateFromStr(String str) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // Order matters: the date-only form would also accept a full timestamp and lose
                // its time, so it comes last. A null str makes parse throw NullPointerException,
                // which is caught, so the epoch is returned.
                return new SimpleDateFormat(pattern).parse(str);
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return new Date(0);
    }
}
