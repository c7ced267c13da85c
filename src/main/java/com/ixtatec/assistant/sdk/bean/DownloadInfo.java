package com.ixtatec.assistant.sdk.bean;

import java.io.Serializable;

/**
 * A game's download data. Only the type of a game in its list is used here (ResourceData's
 * ItemEntity carries one).
 */
public class DownloadInfo {

    public static class DataBean {

        public static class GameListBean implements Serializable {
        }
    }
}
