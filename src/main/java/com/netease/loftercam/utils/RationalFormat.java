/*
 * Converts between decimal strings and reduced fraction strings, e.g. "0.25" to "1/4" and "1/4" to
 * "0.250".
 */
package com.netease.loftercam.utils;

import java.text.DecimalFormat;

public class RationalFormat {

    public static String toRationalString(String oldString) {
        String rationalText = oldString;
        String numerator = "";
        String denominator = "";
        // A string without "." is returned as given. Otherwise all digits form the numerator over
        // 10 per fraction digit: "2.5" gives 25/10, which reduces to "5/2".
        if(oldString.contains(".")) {
            String intStr = oldString.substring(0, oldString.indexOf("."));
            String decStr = oldString.substring(oldString.indexOf(".") + 1);
            long decimalValue = 1;
            for(int i = 0; i < decStr.length(); i++) {
                decimalValue *= 10;
            }
            long molecule = Long.parseLong(intStr+decStr);
            // The search starts at the smaller of the two values, or at the denominator when the
            // numerator is not positive, e.g. "0.0" gives 0/10 and ends as "0/1".
            long min = molecule < decimalValue && molecule > 0 ? molecule : decimalValue;
            // search downwards for the greatest common divisor
            while(min > 1 && (molecule % min != 0 || decimalValue % min != 0)) {
                min--;
            }
            molecule /= min;
            decimalValue /=min;
            numerator = String.valueOf(molecule);
            denominator = String.valueOf(decimalValue);
            rationalText = numerator + "/" + denominator;
        }
        return rationalText;
    }

    public static String toDecimalString(String oldString) {
        String decimalStr = oldString;
        long numerator = 0;
        long denominator = 0;
        // A string without "/" is returned as given. "1/4" becomes 0.25 and is formatted with
        // three decimals as "0.250", using the default locale's decimal separator.
        if(oldString.contains("/")) {
            String[] rational = oldString.split("/");
            numerator = Long.parseLong(rational[0]);
            denominator = Long.parseLong(rational[1]);
            float decimalFloat =  (float)numerator / (float)denominator;
            DecimalFormat df = new DecimalFormat("0.000"); //format 结果
            decimalStr = df.format(decimalFloat);//返回String类型
        }
        return decimalStr;
    }
}
