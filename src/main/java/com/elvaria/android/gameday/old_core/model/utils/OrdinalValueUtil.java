/*
 * Adds an English ordinal suffix to a string of digits.
 */
package com.elvaria.android.gameday.old_core.model.utils;

import android.text.TextUtils;

public class OrdinalValueUtil {

    public static String getOrdinalValue(String value) {
        String result = value;
        // Only plain digit strings get a suffix. Empty text or text with a sign, such as "-1", is
        // returned unchanged. A number too big for an int makes parseInt fail, so i stays -1 and
        // the input is returned unchanged.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            int i = -1;
            try {
                i = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                //squelch
            }
            if (i >= 0) {
                int h = i % 100;
                int t = i % 10;
                // h - t equals 10 exactly when the tens digit is 1, which covers 11, 12 and 13.
                // For example, 112 gives h = 12 and t = 2, so the result is "112th". For 22, h - t
                // is 20, so the switch gives "22nd".
                if (h - t == 10) {
                    result += "th";
                } else {
                    switch (t) {
                        case 1:
                            result += "st";
                            break;
                        case 2:
                            result += "nd";
                            break;
                        case 3:
                            result += "rd";
                            break;
                        default:
                            result += "th";
                            break;
                    }
                }
            }
        }
        return result;
    }
}
