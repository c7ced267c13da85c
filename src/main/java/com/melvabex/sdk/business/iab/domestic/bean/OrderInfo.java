package com.melvabex.sdk.business.iab.domestic.bean;

/**
 * The order PayActivity asks the server for; platform is the one the user picked.
 */
public class OrderInfo {

    private Double amount;
    private String productName;
    private String productId;
    private String productDesc;
    private String extra;
    private String platform;

    public OrderInfo(Double amount, String productName, String productId, String productDesc, String extra) {
        this.amount = amount;
        this.productName = productName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.extra = extra;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProductId() {
        return productId;
    }
}
