/*
 * Single-method callback receiving an action URL, an error code and a message.
 */
package com.ixtatec.assistant;

public interface ResultCallback {

    void onResult(String actionUrl, int error, String msg);
}
