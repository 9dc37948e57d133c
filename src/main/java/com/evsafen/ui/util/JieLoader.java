package com.evsafen.ui.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs load() on a background thread as soon as it is made, then complete() on the main thread.
 * count is the number of items that load works through.
 */
public abstract class JieLoader {

    public JieLoader(int count) {
        new Thread(() -> {
            load();
            new Handler(Looper.getMainLooper()).post(this::complete);
        }).start();
    } // constructor

    public abstract void load();

    public abstract void complete();
} // JieLoader
