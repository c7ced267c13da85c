/*
 * Holds the server's answer for the gold exchange page as a tree of read-only beans: rc, then
 * data, then exchangeInfo with the goods' texts, id and image. With no setters, the private fields
 * get their values only through a reflective parser matching the JSON keys, and a key that is
 * absent leaves its field null or 0.
 */
package com.ixtatec.assistant.sdk.biz.mine.market.beans;

/**
 * The gold exchange page: what the goods are, how much gold they give and their price.
 */
public class ExchangePageBean {

    /**
     * A caller should check rc, and that getData() and getExchangeInfo() are not null, before
     * reading the goods.
     */
    private int rc;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ExchangeInfoBean exchangeInfo;

        public ExchangeInfoBean getExchangeInfo() {
            return exchangeInfo;
        }

        /**
         * The texts may carry HTML markup.
         */
        public static class ExchangeInfoBean {

            private String goodsId;
            private String goodsDescText;
            private String goodsAmountText;
            private String priceText;
            private String goodsDetailDescText;
            /**
             * Unlike the *Text fields, this holds the image itself, not a display text.
             */
            private String goodsImage;

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsDescText() {
                return goodsDescText;
            }

            public String getGoodsAmountText() {
                return goodsAmountText;
            }

            public String getPriceText() {
                return priceText;
            }

            public String getGoodsDetailDescText() {
                return goodsDetailDescText;
            }

            public String getGoodsImage() {
                return goodsImage;
            }
        }
    }
}
