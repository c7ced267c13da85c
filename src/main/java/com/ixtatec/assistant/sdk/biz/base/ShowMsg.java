package com.ixtatec.assistant.sdk.biz.base;

import java.io.Serializable;

/**
 * A message the server asks the app to show; it is hidden unless isShow is true.
 */
public class ShowMsg implements Serializable {

    private boolean isShow;
    private String msg;

    public boolean isShow() {
        return isShow;
    }

    public String getMsg() {
        return msg;
    }
}
