package com.evsafen.bus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;

import java.util.ArrayList;

/**
 * Records what a call answers, a failure as "onFailure: message", and runs the main looper while
 * waiting for an answer.
 */
public class JieAnswers extends JieResponse {

    public final ArrayList<Object> list = new ArrayList<>();

    @Override
    public void onSuccess(Object data, JiePassObject passObject) {
        list.add(data);
    } // onSuccess

    @Override
    public void onFailure(String message, JiePassObject passObject) {
        list.add("onFailure: " + message);
    } // onFailure

    // 等到第 count 個回應，最多約 20 秒
    public Object await(int count) throws InterruptedException {
        for (int i = 0; i < 2000 && list.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } // for
        return list.get(count - 1);
    } // await
} // JieAnswers
