/*
 * Response wrapper for the resource list, holding a result code, a message and the ResourceData
 * payload; the rc field starts at 0.
 */
package com.ixtatec.assistant.biz.resource.material.bean;

import java.io.Serializable;

public class Resource implements Serializable {
    private int rc = 0;
    private String msg;
    private ResourceData data;

    public static final int AD_LOCATION = 2;

    public ResourceData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getRc() {
        return rc;
    }

    public void setData(ResourceData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    /**
     * Marks a list item as a real resource or as an ad slot; see ItemEntity.getResourceType.
     */
    public enum ResourceType {
        RESOURCE, AD
    }

}
