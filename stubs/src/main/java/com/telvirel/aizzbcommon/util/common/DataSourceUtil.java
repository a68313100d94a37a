// Stand-in for the platform's environment helper: tells whether the server runs on Windows.
package com.telvirel.aizzbcommon.util.common;

public class DataSourceUtil {
    public static boolean isWinOS() {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
