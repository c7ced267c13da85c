package com.melvabex.sdk.business.account.bean;

import java.io.Serializable;

/**
 * The answer of /box/account/get_verify_code: rc 0 with the code issued for the telephone, else an
 * error rc and its msg.
 */
public class VerifyCodeBean implements Serializable {
    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String telephone;
        private String code;

        public String getTelephone() {
            return telephone;
        }

        public String getCode() {
            return code;
        }
    }
}
