/*
 * Shared date formats. yyyy_MM_dd gives day keys such as "2024-01-31" (ASCII digits in any locale).
 */
package com.my.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    public static final SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}
