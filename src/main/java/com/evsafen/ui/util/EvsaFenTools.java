/*
 * Sleeps the current thread; an interrupt ends the sleep early and restores the thread's interrupt
 * flag.
 */
package com.evsafen.ui.util;

public class EvsaFenTools {

    // 休眠目前的執行緒
    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        } // try
    } // sleepMillis
} // EvsaFenTools
