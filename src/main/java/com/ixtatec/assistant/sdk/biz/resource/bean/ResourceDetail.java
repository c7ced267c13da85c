/*
 * Wraps the detail answer of one resource around a ResourceDetailData; callers should check rc and
 * getData() for null.
 */
package com.ixtatec.assistant.sdk.biz.resource.bean;

import java.io.Serializable;

/**
 * The detail answer of one resource: {"rc":0,"msg":"ok","data":{"terraria_detail":{...},"share_data":{...}}}.
 */
public class ResourceDetail implements Serializable {
    /**
     * Serializable like every class under it, so the whole answer can be written with Java
     * serialization.
     */
    private int rc;
    private String msg;
    private ResourceDetailData data;

    public int getRc() {
        return rc;
    }

    public ResourceDetailData getData() {
        return data;
    }
}
