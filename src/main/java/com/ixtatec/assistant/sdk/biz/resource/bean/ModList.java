/*
 * Holds the mod list answer as plain beans: data carries the mods and the "try all" banner. Only
 * data is kept, so the answer's rc and msg are dropped when parsed. Each getter returns the stored
 * value as is, and a key missing from the JSON leaves its field null, false or 0.
 */
package com.ixtatec.assistant.sdk.biz.resource.bean;

import com.melvabex.fusionads.formats.NativeAd;

import java.util.List;

/**
 * The mod list: {"rc":0,"msg":"ok","data":{"trialInfo":[mods],"trialAll":{the "try all" banner}}}.
 */
public class ModList {
    /**
     * This is null when the answer has no data object, so callers must check it before
     * getTrialInfo or getTrialAll.
     */
    private ModListData data;

    public ModListData getData() {
        return data;
    }

    public static class ModListData {
        private List<Mod> trialInfo;
        private TrialAll trialAll;

        public List<Mod> getTrialInfo() {
            return trialInfo;
        }

        public TrialAll getTrialAll() {
            return trialAll;
        }
    }

    /** One mod for sale; hasBuy tells whether the signed-in account bought it. */
    public static class Mod {
        private String commodityId;
        private String commodityTitle;
        private String commodityDesc;
        /**
         * When false, trialTime and trialCnt have nothing to apply to.
         */
        private boolean supportTrial;
        private int trialTime;
        private int trialCnt;
        private String iconUrl;
        /**
         * A numeric status with a ready-made statusText to show, so the UI needs no mapping of its
         * own.
         */
        private int status;
        private String statusText;
        private int price;
        private boolean hasBuy;
        /** An ad shown in this mod's row; the server sends none. */
        private transient NativeAd nativeAd;

        public String getCommodityId() {
            return commodityId;
        }

        public String getCommodityTitle() {
            return commodityTitle;
        }

        public String getCommodityDesc() {
            return commodityDesc;
        }

        public boolean getSupportTrial() {
            return supportTrial;
        }

        public int getTrialTime() {
            return trialTime;
        }

        public int getTrialCnt() {
            return trialCnt;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public int getPrice() {
            return price;
        }

        public boolean isHasBuy() {
            return hasBuy;
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }
    }

    /** The "try all" banner. */
    public static class TrialAll {
        private String trialIconUrl;
        private String trialTitle;
        private String trialDesc;
        private String trialButtonText;

        public String getTrialIconUrl() {
            return trialIconUrl;
        }

        public String getTrialTitle() {
            return trialTitle;
        }

        public String getTrialDesc() {
            return trialDesc;
        }

        public String getTrialButtonText() {
            return trialButtonText;
        }
    }
}
