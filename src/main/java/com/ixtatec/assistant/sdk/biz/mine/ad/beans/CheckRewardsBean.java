package com.ixtatec.assistant.sdk.biz.mine.ad.beans;

/**
 * The server's answer about the account's rewards: whether any wait to be claimed.
 */
public class CheckRewardsBean {

    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public static class DataBean {
        private boolean hasRewards;
        private int rewardsCount;
    }
}
