/*
 * Converts between cents and yuan strings and formats discount values.
 */
package com.android.wyy.util;

public class MoneyUtil {
    /**
     * 分转换成元
     *
     * @param val 分
     * @return 元，整数表示
     */
    public static String coin2Money(double val) {
        // Truncates toward zero: 1999 gives "19", and -150 gives "-1".
        return (int) (val / 100) + "";
    }

    public static String coin3Money(double val) {
        // Two decimals in the default locale: 1999 gives "19.99".
        return String.format("%.2f", (val / 100f));
    }


    public static String int2Money(int val) {
        return String.format("%.2f", (val / 100f));
    }

    public static String int2Money(String val) {
        // Throws NumberFormatException for text such as "12.5".
        int i = Integer.parseInt(val);
        return String.format("%.2f", (i / 100f));
    }

    public static String discount2Money(float val) {
        // For example, 0.85 gives "8.5".
        return String.format("%.1f", (10 * val));
    }

    public static String discount3Money(float val) {
        return String.format("%.1f", (1 * val));
    }

    /**
     * 元转换为分
     */
    public static int dollor2coin(String val){
        // Rounds to the nearest cent: "19.99" gives 1999.
        return  (int)Math.round(Double.parseDouble(val)*100);
    }

}
