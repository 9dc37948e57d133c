/*
 * Writes a debug message to the Android log under the tag JiePrint.
 */
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    // 除錯訊息
    public static void print(String message) {
        Log.d("JiePrint", message);
    } // print
} // JiePrint
