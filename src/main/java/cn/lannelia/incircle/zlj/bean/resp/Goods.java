/*
 * Goods and its nested GoodsDetail form a Gson-mapped price list. The outer object holds only the
 * list read from "goods_price_list", and each GoodsDetail entry binds one row's snake_case JSON
 * keys to camelCase fields through @SerializedName. The isChecked flag is the one field with no
 * JSON key of its own. It starts false on parsed rows and changes only through the full
 * constructor or setChecked, so it can carry a selection state alongside the server data.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Goods {
    /**
     * Stays null when the response has no "goods_price_list" key, so callers iterating
     * getPriceArray must handle null as well as an empty list.
     */
    @SerializedName("goods_price_list")
    private List<GoodsDetail> priceArray;

    public Goods(List<GoodsDetail> priceArray) {
        this.priceArray = priceArray;
    }

    public List<GoodsDetail> getPriceArray() {
        return priceArray;
    }

    public void setPriceArray(List<GoodsDetail> priceArray) {
        this.priceArray = priceArray;
    }

    /**
     * The no-argument constructor lets Gson create the instance before it fills fields
     * reflectively.
     */
    public Goods() {
    }

    /**
     * Each entry is one priced offer, and every annotated field is filled straight from the JSON
     * key named beside it.
     */
    public static class GoodsDetail {
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("goods_num")
        private int goodsNum;
        @SerializedName("goods_true_price")
        private float realPrice;
        @SerializedName("goods_price_detail")
        private String priceDetail;
        @SerializedName("goods_marketing_label")
        private String label;
        @SerializedName("goods_id")
        private int goodsId;
        @SerializedName("trial_day")
        private int trialDay;
        @SerializedName("price_type")
        private int priceType;
        /**
         * Read from "present_coin" but absent from the ten-argument constructor, so a GoodsDetail
         * built with that constructor keeps giveCoin at 0 until setGiveCoin is called.
         */
        @SerializedName("present_coin")
        private float giveCoin;

        private boolean isChecked;

        /**
         * Sets every field except giveCoin, taking them in the order listed.
         */
        public GoodsDetail(String productId, int productType, int goodsNum, float realPrice, String priceDetail, String label, int goodsId, int trialDay, int priceType, boolean isChecked) {
            this.productId = productId;
            this.productType = productType;
            this.goodsNum = goodsNum;
            this.realPrice = realPrice;
            this.priceDetail = priceDetail;
            this.label = label;
            this.goodsId = goodsId;
            this.trialDay = trialDay;
            this.priceType = priceType;
            this.isChecked = isChecked;
        }

        public GoodsDetail() {
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public float getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(float realPrice) {
            this.realPrice = realPrice;
        }

        public String getPriceDetail() {
            return priceDetail;
        }

        public void setPriceDetail(String priceDetail) {
            this.priceDetail = priceDetail;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getTrialDay() {
            return trialDay;
        }

        public void setTrialDay(int trialDay) {
            this.trialDay = trialDay;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * The setter drops the "is" prefix, so bean-style tools see a property named "checked"
         * backed by the isChecked field.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public float getGiveCoin() {
            return giveCoin;
        }

        public void setGiveCoin(float giveCoin) {
            this.giveCoin = giveCoin;
        }
    }
}
