package com.ixtatec.assistant.sdk.biz.mining.bean;

import java.io.Serializable;

/**
 * The mining answer: the countdown to the next reward, or what a reward gives.
 */
public class MiningInfoBean implements Serializable {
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
        /** True while the miner is still at work. */
        private boolean isCountDown;
        /** Time left to the next reward, in ms. */
        private long countDown;
        /** True when a reward is there to take. */
        private boolean isSuccess;
        private String title;
        private String desc;
        private int coins;

        public boolean isCountDown() {
            return isCountDown;
        }

        public long getCountDown() {
            return countDown;
        }

        public boolean isIsSuccess() {
            return isSuccess;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getCoins() {
            return coins;
        }
    }
}
