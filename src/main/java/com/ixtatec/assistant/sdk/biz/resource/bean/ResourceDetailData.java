/*
 * Holds the two parts of a resource's detail answer: the item itself and what sharing it sends.
 * The field names match the JSON keys, including their underscores; the three camelCase keys are
 * mapped with Gson's @SerializedName. Every class here is Serializable.
 */
package com.ixtatec.assistant.sdk.biz.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The detail of one resource and what sharing it sends.
 */
public class ResourceDetailData implements Serializable {
    /**
     * The field names must stay equal to the JSON keys "terraria_detail" and "share_data", because
     * no annotation maps them.
     */
    private ItemDetailEntity terraria_detail;
    private ItemDetailShareEntity share_data;

    public ItemDetailEntity getTerraria_detail() {
        return terraria_detail;
    }

    public ItemDetailShareEntity getShare_data() {
        return share_data;
    }

    /**
     * The keys are those of the list's rows (ResourceData.ItemEntity) where both have them.
     */
    public static class ItemDetailEntity implements Serializable {
        private String title;
        private String author;
        /**
         * The JSON key is displayGameCode; renaming the Java field is fine as long as the
         * annotation value stays the same.
         */
        @SerializedName("displayGameCode")
        private String display_game_code;
        private String time;
        private String size;
        private String description;
        private String attentions;
        /** The screenshots' addresses. */
        private String[] images;
        @SerializedName("downloadUrl")
        private String download_url;
        @SerializedName("qqKey")
        private String qq_key;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDisplay_game_code() {
            return display_game_code;
        }

        public String getTime() {
            return time;
        }

        public String getSize() {
            return size;
        }

        public String getDescription() {
            return description;
        }

        public String getAttentions() {
            return attentions;
        }

        public String[] getImages() {
            return images;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getQq_key() {
            return qq_key;
        }
    }

    /**
     * The text and link that a share of this resource sends.
     */
    public static class ItemDetailShareEntity implements Serializable {
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
