/*
 * Holds a server answer whose data carries only a show-message block, next to the answer's code
 * rc.
 */
package com.ixtatec.assistant.sdk.biz.account.beans;

/**
 * A server answer that carries only its code and a message to show.
 */
public class CommonResultBean {

    private int rc;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ShowMsgBean showMsg;

        public ShowMsgBean getShowMsg() {
            return showMsg;
        }

        public static class ShowMsgBean {

            private boolean isShow;
            private String msg;

            /**
             * Reads the isShow flag; when false the message is not meant to be shown.
             */
            public boolean isIsShow() {
                return isShow;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
