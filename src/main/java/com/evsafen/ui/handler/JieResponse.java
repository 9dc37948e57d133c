package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/**
 * The callback of every asynchronous request, answered on the main thread.
 */
public abstract class JieResponse {

    public abstract void onSuccess(Object data, JiePassObject passObject);

    public abstract void onFailure(String message, JiePassObject passObject);

    public void onSuccess(Object data) {
        onSuccess(data, null);
    } // onSuccess

    public void onFailure(String message) {
        onFailure(message, null);
    } // onFailure
} // JieResponse
