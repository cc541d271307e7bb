/*
 * Gson target for a goods price list: the top-level object holds the list under goods_price_list,
 * and each CoinGoods entry carries one purchasable item's id, name, coin amount, two prices,
 * labels, trial length and product identifiers. Every field is reached only through plain getters
 * and setters, so nothing is validated, converted or defaulted beyond the Java field defaults.
 * Each entry also has an isChecked flag without a SerializedName annotation, which callers set
 * through setChecked.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinGoodsResp {

    @SerializedName("goods_price_list")
    private List<CoinGoods> goodsList;

    public List<CoinGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CoinGoods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One priced item, declared static so Gson can build it without an enclosing CoinGoodsResp
     * instance.
     */
    public static class CoinGoods {
        @SerializedName("goods_id")
        private int goodsId;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("goods_num")
        private int goodsNum;// 商品金币数量
        @SerializedName("goods_marketing_label")
        private String goodsMarketingLabel;
        @SerializedName("goods_price")
        private float goodsPrice;
        @SerializedName("goods_true_price")
        private float goodsTruePrice;
        @SerializedName("goods_price_detail")
        private String goodsPriceDetail;
        /**
         * Kept as a String even though goodsNum is an int, so any arithmetic on it needs the
         * caller to parse it first.
         */
        @SerializedName("present_coin")
        private String presentCoin;
        /**
         * The explicit 0 equals the int default, so a missing price_type and a sent 0 read the
         * same.
         */
        @SerializedName("price_type")
        private int priceType = 0;
        @SerializedName("trial_day")
        private int trialDay;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_type")
        private int productType;

        /**
         * The only field in CoinGoods without a SerializedName annotation.
         */
        private boolean isChecked;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public float getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(float goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public float getGoodsTruePrice() {
            return goodsTruePrice;
        }

        public void setGoodsTruePrice(float goodsTruePrice) {
            this.goodsTruePrice = goodsTruePrice;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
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

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public int getTrialDay() {
            return trialDay;
        }

        public void setTrialDay(int trialDay) {
            this.trialDay = trialDay;
        }

        public String getGoodsPriceDetail() {
            return goodsPriceDetail;
        }

        public void setGoodsPriceDetail(String goodsPriceDetail) {
            this.goodsPriceDetail = goodsPriceDetail;
        }

        public String getGoodsMarketingLabel() {
            return goodsMarketingLabel;
        }

        public void setGoodsMarketingLabel(String goodsMarketingLabel) {
            this.goodsMarketingLabel = goodsMarketingLabel;
        }

        public String getPresentCoin() {
            return presentCoin;
        }

        public void setPresentCoin(String presentCoin) {
            this.presentCoin = presentCoin;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * The parameter is named checked while the field keeps the is prefix, which gives the
         * bean-style pair isChecked and setChecked.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
