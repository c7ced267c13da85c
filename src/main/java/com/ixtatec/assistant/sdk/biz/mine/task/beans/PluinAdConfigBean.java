/*
 * Maps each plugin package name to the ad ids that go with it. AdConfigParser keeps an instance
 * only when rc is 0 and data is not null, and findAdExtend returns the adExtend of the first entry
 * whose pkgName matches.
 */
package com.ixtatec.assistant.sdk.biz.mine.task.beans;

import java.util.List;

/**
 * The plugin-ad configuration: for each plugin package, the ad (aid, pid) that goes with it.
 */
public class PluinAdConfigBean {

    private int rc;
    private String msg;
    /**
     * One entry per plugin; if two entries share a pkgName, only the first is ever found.
     */
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pkgName;
        private AdExtendBean adExtend;

        public String getPkgName() {
            return pkgName;
        }

        public AdExtendBean getAdExtend() {
            return adExtend;
        }

        public static class AdExtendBean {
            private String aid;
            private String pid;

            public String getAid() {
                return aid;
            }

            public String getPid() {
                return pid;
            }
        }
    }
}
