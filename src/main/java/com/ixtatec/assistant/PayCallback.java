package com.ixtatec.assistant;

/**
 * The outcome of a payment PayLauncher started, as PayActivity reports it.
 */
public interface PayCallback {

    void onPayResult(int resultCode, boolean success, String errorMessage, int orderStatus, int payResult);

    void onPayFailed(int resultCode, String errorMessage);
}
