/*
 * Payload of a resource list response: a URL for the next page and a list of ItemEntity rows.
 * Gson's SerializedName maps the camelCase JSON keys onto snake_case fields. ItemEntity serves as
 * a row for either a downloadable resource or an ad slot: ad rows are built with the nativeAd
 * constructors, and getResourceType reports RESOURCE unless a type was set. Several accessors use
 * names unlike their fields, so callers should go by the accessor, not the JSON key.
 */
package com.ixtatec.assistant.biz.resource.material.bean;

import com.google.gson.annotations.SerializedName;
import com.ixtatec.assistant.sdk.bean.DownloadInfo;

import java.io.Serializable;
import java.util.List;

public class ResourceData implements Serializable {
    /**
     * The JSON key "loadMoreUrl" is read into next_page_url and exposed through getLoadMoreUrl.
     */
    @SerializedName("loadMoreUrl")
    private String next_page_url;

    /**
     * Items under the JSON key "fmList"; null if the key is absent from the response.
     */
    @SerializedName("fmList")
    private List<ItemEntity> material_list;

    public String getLoadMoreUrl() {
        return next_page_url;
    }

    public List<ItemEntity> getmaterial_list() {
        return material_list;
    }
    public void setLoadMoreUrl(String next_page_url) {
        this.next_page_url = next_page_url;
    }
    public void setmaterial_list(List<ItemEntity> material_list) {
        this.material_list = material_list;
    }


    /**
     * One list row, either filled from JSON or built locally for an ad slot.
     */
    public static class ItemEntity implements Serializable {
        @SerializedName("fmId")
        private int fm_id;

        private String title;

        private String image;

        @SerializedName("enTitle")
        private String en_title;

        private String size;

        @SerializedName("sizeBytes")
        private int size_bytes;

        @SerializedName("downloadCount")
        private String download_count;

        @SerializedName("downloadUrl")
        private String download_url;

        @SerializedName("gameCode")
        private String game_code;

        @SerializedName("displayGameCode")
        private String display_game_code;

        @SerializedName("apkType")
        private String apk_type;

        @SerializedName("isCompare")
        private boolean is_compare;

        @SerializedName("needLock")
        private int need_lock;

        private String author;

        /**
         * Set only through the two constructors that take it; it has no setter.
         */
        private  List<Object> nativeAd;


        //设置资源类型
        private Resource.ResourceType resourceType;

        /**
         * Extra download info attached to the row through setBean.
         */
        private DownloadInfo.DataBean.GameListBean bean;

        /**
         * Gson can use this no-arg constructor; resourceType stays null, so the row reads as
         * RESOURCE.
         */
        public ItemEntity() {
        }

        /**
         * An ad row built this way still reports RESOURCE unless setResourceType is called later.
         */
        public ItemEntity(List<Object> nativeAd) {
            this.nativeAd = nativeAd;
        }

        public ItemEntity(List<Object> nativeAd, Resource.ResourceType resourceType) {
            this.nativeAd = nativeAd;
            this.resourceType = resourceType;
        }




        public String getApk_type() {
            return apk_type;
        }

        public String getAuthor() {
            return author;
        }

        public DownloadInfo.DataBean.GameListBean getBean() {
            return bean;
        }

        public String getDisplay_game_code() {
            return display_game_code;
        }

        public String getDownloadCount() {
            return download_count;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getEn_title() {
            return en_title;
        }
        public List<Object> getNativeAd() {
            return nativeAd;
        }

        public int getNeed_lock() {
            return need_lock;
        }

        /**
         * The image URL is stored in the "image" field, but the accessors are named getPic and
         * setPic.
         */
        public String getPic() {
            return image;
        }

        /**
         * Returns the id parsed from "fmId".
         */
        public int getResourceId() {
            return fm_id;
        }

        public Resource.ResourceType getResourceType() {
            // A null type, as on rows parsed from JSON, defaults to RESOURCE.
            return resourceType == null ? Resource.ResourceType.RESOURCE : resourceType;
        }

        public String getSize() {
            return size;
        }

        public int getSize_bytes() {
            return size_bytes;
        }

        public String getTitle() {
            return title;
        }
        /**
         * Returns the raw "gameCode" value, whereas getDisplay_game_code returns
         * "displayGameCode".
         */
        public String getVersion() {
            return game_code;
        }

        public boolean is_compare() {
            return is_compare;
        }

        public void setApk_type(String apk_type) {
            this.apk_type = apk_type;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setBean(DownloadInfo.DataBean.GameListBean bean) {
            this.bean = bean;
        }

        public void setDisplay_game_code(String display_game_code) {
            this.display_game_code = display_game_code;
        }

        public void setDownloadCount(String downloadCount) {
            this.download_count = downloadCount;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setEn_title(String en_title) {
            this.en_title = en_title;
        }

        public void setIs_compare(boolean is_compare) {
            this.is_compare = is_compare;
        }

        public void setNeed_lock(int need_lock) {
            this.need_lock = need_lock;
        }

        public void setPic(String image) {
            this.image = image;
        }

        public void setResourceId(int fm_id) {
            this.fm_id = fm_id;
        }

        public void setResourceType(Resource.ResourceType resourceType) {
            this.resourceType = resourceType;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSize_bytes(int size_bytes) {
            this.size_bytes = size_bytes;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Writes game_code, the same field that getVersion reads.
         */
        public void setVersion(String game_code) {
            this.game_code = game_code;
        }
    }

}
