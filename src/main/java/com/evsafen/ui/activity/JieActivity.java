/*
 * Records the page most recently created or resumed in the static currentActivity; onResume sets
 * it again because returning to a page does not run onCreate.
 */
package com.evsafen.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class JieActivity extends Activity {

    // 目前在前景的頁面
    public static JieActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
    } // onCreate

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    } // onResume
} // JieActivity
