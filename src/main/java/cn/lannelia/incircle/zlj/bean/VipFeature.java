/*
 * Holds one row of the VIP feature list: a title, a subtitle, a drawable resource id and a numeric
 * id taken from the ID_ constants, plus a countdown string that callers set separately. The static
 * builder creates the twelve default rows in id order and returns them in a new list. Only the
 * second row's text depends on the builder's argument.
 */
package cn.lannelia.incircle.zlj.bean;

import cn.lannelia.incircle.zlj.R;

import java.util.ArrayList;
import java.util.List;

public class VipFeature {

    private String featureTitle;
    private String featureSubTitle;
    private int featureDrawable;
    /**
     * Public and also reachable through its accessors. Neither constructor nor
     * buildDefFeatureList2 sets it, so it stays null until a caller assigns it.
     */
    public String countDownStr;

    public String getCountDownStr() {
        return countDownStr;
    }

    public void setCountDownStr(String countDownStr) {
        this.countDownStr = countDownStr;
    }

    /**
     * Leaves every field at its default: null strings, and zero for the drawable and id. No ID_
     * constant uses zero.
     */
    public VipFeature() {
    }

    private int id;

    /**
     * Sets every field except countDownStr. The id should be one of the ID_ constants so that code
     * comparing against them can tell rows apart.
     */
    public VipFeature(String featureTitle, String featureSubTitle, int featureDrawable, int id) {
        this.featureTitle = featureTitle;
        this.featureSubTitle = featureSubTitle;
        this.featureDrawable = featureDrawable;
        this.id = id;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    public String getFeatureSubTitle() {
        return featureSubTitle;
    }

    public void setFeatureSubTitle(String featureSubTitle) {
        this.featureSubTitle = featureSubTitle;
    }

    public int getFeatureDrawable() {
        return featureDrawable;
    }

    public void setFeatureDrawable(int featureDrawable) {
        this.featureDrawable = featureDrawable;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Row ids run from 1 to 12 without gaps and follow the order in which buildDefFeatureList2
     * adds rows, so list index i holds id i + 1. The drawables follow the same numbering.
     */
    public static final int ID_UNLOCK_ALL_FEATURES = 1;  //解锁所有功能
    public static final int ID_UNLOCK_LIKE_ME = 2;  //解锁likeme
    public static final int ID_SKIP_MATCH_TO_CHAT = 3;  //skip match to chat
    public static final int ID_UNLOCK_MY_LIKE = 4;  //解锁mylike
    public static final int ID_UNLOCK_VISITOR = 5;  //解锁visitor
    public static final int ID_SEE_MORE_TOP_PICKS = 6;  //see more top picks
    public static final int ID_UNLIMITED_LIKES = 7;  //unlimited likes
    public static final int ID_EXPOSURE = 8;  //exposure
    public static final int ID_UNLOCK_SUPER_LIKE = 9;  //解锁super like
    public static final int ID_UNLIMITED_REWINDS = 10;  //Unlimited rewinds
    public static final int ID_FULL_ACCESS_TO_SEARCH = 11;  //full access to search
    public static final int ID_OTHER_ADVANCES_FEATURES = 12;  //other advances features


    /**
     * Builds the twelve default rows. Every row except the second uses fixed texts; the second
     * reads likeMeNum to choose its title and subtitle.
     */
    public static List<VipFeature> buildDefFeatureList2(int likeMeNum) {
        VipFeature vipFeature1 = new VipFeature("解锁所有功能", "任意匹配和聊天", R.drawable.icon_vip_new_feature_1, ID_UNLOCK_ALL_FEATURES);
        // Above 99 the title begins with the capped text 99+; from 1 to 99 it begins with the
        // number itself; at zero or below it uses a title and subtitle with no count. For example,
        // 150 gives a title starting with 99+, 5 gives one starting with 5, and 0 or -3 give the
        // count-free pair.
        VipFeature vipFeature2 = new VipFeature(likeMeNum > 0
                ? (
                (likeMeNum > 99 ? "99+" : likeMeNum + "")
                        + "个人已经喜欢你了")
                : "看看谁喜欢你",
                likeMeNum > 0 ? "看看谁喜欢你，并立即匹配" : "立即匹配",
                R.drawable.icon_vip_new_feature_2, ID_UNLOCK_LIKE_ME);


        VipFeature vipFeature3 = new VipFeature("直接和别人聊天", "跳过匹配直接表白", R.drawable.icon_vip_new_feature_3, ID_SKIP_MATCH_TO_CHAT);
        VipFeature vipFeature4 = new VipFeature("解锁我的喜欢", "给喜欢你的人第二次机会", R.drawable.icon_vip_new_feature_4, ID_UNLOCK_MY_LIKE);
        VipFeature vipFeature5 = new VipFeature("永远不要错过可能的匹配", "查看谁看到您的个人资料", R.drawable.icon_vip_new_feature_5, ID_UNLOCK_VISITOR);
        VipFeature vipFeature6 = new VipFeature("查看更多精选", "可查看所有，并且可向喜欢你的和你喜欢的人无限制发送喜欢", R.drawable.icon_vip_new_feature_6, ID_SEE_MORE_TOP_PICKS);
        VipFeature vipFeature7 = new VipFeature("无限的喜欢", "无限制的划喜欢", R.drawable.icon_vip_new_feature_7, ID_UNLIMITED_LIKES);
        VipFeature vipFeature8 = new VipFeature("每月1~6次免费曝光", "跳过限制，得到更多的匹配", R.drawable.icon_vip_new_feature_8, ID_EXPOSURE);
        VipFeature vipFeature9 = new VipFeature("每天10个免费的超级喜欢", "你找到匹配对象的可能性提高了5倍", R.drawable.icon_vip_new_feature_9, ID_UNLOCK_SUPER_LIKE);
        VipFeature vipFeature10 = new VipFeature("无限的撤回", "可无限撤回划了不喜欢的人", R.drawable.icon_vip_new_feature_10, ID_UNLIMITED_REWINDS);
        VipFeature vipFeature11 = new VipFeature("全面搜索", "过滤属性，更快的匹配", R.drawable.icon_vip_new_feature_11, ID_FULL_ACCESS_TO_SEARCH);
        VipFeature vipFeature12 = new VipFeature("其他高级特性", "隐身模式设置并获得VIP会员", R.drawable.icon_vip_new_feature_12, ID_OTHER_ADVANCES_FEATURES);
        // A new ArrayList on every call, so a caller can reorder or remove rows without affecting
        // later calls.
        List<VipFeature> vipFeatureList = new ArrayList<>();
        vipFeatureList.add(vipFeature1);
        vipFeatureList.add(vipFeature2);
        vipFeatureList.add(vipFeature3);
        vipFeatureList.add(vipFeature4);
        vipFeatureList.add(vipFeature5);
        vipFeatureList.add(vipFeature6);
        vipFeatureList.add(vipFeature7);
        vipFeatureList.add(vipFeature8);
        vipFeatureList.add(vipFeature9);
        vipFeatureList.add(vipFeature10);
        vipFeatureList.add(vipFeature11);
        vipFeatureList.add(vipFeature12);
        return vipFeatureList;
    }


}
