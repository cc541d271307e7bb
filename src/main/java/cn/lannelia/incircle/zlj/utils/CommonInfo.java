/*
 * Holds app-wide configuration in one lazily created instance, with built-in defaults until server
 * values are applied. resetCommon reads the key/value list stored in Hawk under "LIST_COMMON_LIST"
 * and, for each known key, either parses the value straight into a field or hands it to a private
 * helper; the getters then read those fields. Some helpers also write to Hawk: the check-mode
 * parser can store the "B_IS_GO_CORE_VIEW" flag that isCheckMode consults first, and the
 * chat-limit parser stores its config and rewrites the saved per-key limit params. Until
 * resetCommon has run, every getter returns the defaults set on the fields.
 */
package cn.lannelia.incircle.zlj.utils;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatLimitParams;
import cn.lannelia.incircle.zlj.bean.ChatLimitServerConfig;
import cn.lannelia.incircle.zlj.bean.InteractiveLimit;
import cn.lannelia.incircle.zlj.bean.PraiseDialogConfig;
import cn.lannelia.incircle.zlj.bean.ReviewAccount;
import cn.lannelia.incircle.zlj.bean.resp.CommonListResp;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfo {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to an object whose construction is not yet visible.
     */
    private static volatile CommonInfo mInstance;

    private boolean isCheckPrivateMode = false;
    private boolean isClosePraise = true;
    private boolean isCheckMode = true;
    private int recommendInterval = 86400; // 推荐间隔
    private int recommendCount = 0; // 每次推荐个数
    private int recommendDelay = 5; // 推荐延迟
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes; parseExposureJson falls back to this
     * same value.
     */
    private int exposureRefreshInterval = 30 * 60 * 1000;// 曝光墙数据刷新数据时间间隔

    /**
     * These -1 defaults, like the three action guide fields below, stay in place until a matching
     * server key arrives, and their getters return them unchanged.
     */
    private int completeProfile1Count = -1; // 完善信息1
    private int completeProfile2Count = -1; // 完善信息2
    private int actionGuide1 = -1;
    private int actionGuide2 = -1;
    private int actionGuide3 = -1;
    private int praiseGuideCount = 40; // 右滑喜欢引导次数
    private int gpsPermissionCount = 8;
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    private String hxUserAvatarPrefixUrl = "http://avatars.example/";
    // 商品展示模式
    private int goodsListMode = 1;
    // 销售模式
    private int saleMode = 1;
    // 点赞模式
    private int praiseMode = 1;
    private String email = "support@mail.example";
    private String mailUs = "support@mail.example";
    private String mailUsContent = "";
    private String customer_service_url = "http://support.example/chat";
    private boolean isShowMailUs = true;
    private String emailTitle = "";
    private String emailSubject = "";
    private String emailSubTitle = "";
    private String emailBaseContent = "";

    /**
     * Only setIsPraise changes this flag; resetCommon never touches it.
     */
    private boolean isPraise = false;

    // 销售结束时间（毫秒）
    private long saleEndTime = 0L;

    // 互动限制
    private InteractiveLimit interactiveLimit;

    /**
     * Stays null until a "vip_market_status_json" value parses; a later value that fails to parse
     * keeps the previous object.
     */
    private JSONObject marketStatusJson;

    // 审核账号
    private ReviewAccount reviewAccount = null;

    /**
     * Set only by setUpPraiseInfo, and null whenever the required keys are absent or parsing
     * fails, so readers must handle null.
     */
    public PraiseDialogConfig praiseDialogConfig;

    private CommonInfo() {
    }

    public String getMailUs() {
        return mailUs;
    }

    public String getMailUsContent() {
        return mailUsContent;
    }

    public String getEmailSubject() {
        // A null or empty subject falls back to the fixed subject text.
        if(TextUtils.isEmpty(emailSubject)) return "获取免费VIP";
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailTitle() {
        // Falls back to a string resource loaded through the application context when no title was
        // set.
        return TextUtils.isEmpty(emailTitle) ? Utils.getApp().getString(R.string.mail_us_get_free_vip_title) : emailTitle;
    }

    /**
     * Writes the same field that getEmailTitle reads, despite the different name.
     */
    public void setEmailUITitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailSubTitle() {
        return TextUtils.isEmpty(emailSubTitle) ? Utils.getApp().getString(R.string.mail_us_and_get_free_vip) : emailSubTitle;
    }

    public void setEmailUISubTitle(String emailSubTitle) {
        this.emailSubTitle = emailSubTitle;
    }


    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static CommonInfo getInstance() {
        if (mInstance == null) {
            synchronized (CommonInfo.class) {
                if (mInstance == null) {
                    mInstance = new CommonInfo();
                }
            }
        }
        return mInstance;
    }

    public void setMailUs(String mailUs) {
        this.mailUs = mailUs;
    }

    public void setMailUsContent(String mailUsContent) {
        this.mailUsContent = mailUsContent;
    }

    /**
     * Applies entries in list order, so a repeated key ends with its last value; unknown keys are
     * ignored, and keys absent from the list keep their current values instead of going back to
     * defaults. With no stored list, nothing changes. A non-numeric value for an integer key
     * throws NumberFormatException out of this method, and the entries after it are not applied.
     */
    public void resetCommon() {
        List<CommonListResp> commonList = Hawk.get("LIST_COMMON_LIST", null);
        if (commonList == null) return;
        for (CommonListResp entity : commonList) {
            // A switch on a String throws NullPointerException when the key is null.
            switch (entity.getKey()) {
                case "recommend_number": // 每次推荐个数
                    recommendCount = Integer.parseInt(entity.getValue());
                    break;
                case "recommend_delay":
                    recommendDelay = Integer.parseInt(entity.getValue());
                    break;
                case "swipe_count_of_show_praise_guide":
                    praiseGuideCount = Integer.parseInt(entity.getValue());
                    break;
                case "location_permission":
                    gpsPermissionCount = Integer.parseInt(entity.getValue());
                    break;
                case "share_title": // 分享标题
                    initShareTitle(entity);
                    break;
                case "share_url": // 分享url
                    initShareUrl(entity);
                    break;
                case "share_content": // 分享内容
                    initShareContent(entity);
                    break;
                case "oss_url": // 环信聊天用户图片url前缀
                    initHxUserAvatarPrefix(entity);
                    break;
                case "check_mode": // 审核模式开关 格式 渠道:版本;渠道:版本
                    initCheckMode(entity);
                    break;
                case "praise_close": // 点赞关闭的渠道列表，以;分隔
                    initPraiseClose(entity);
                    break;
                case "recommend_interval":
                    recommendInterval = Integer.parseInt(entity.getValue());
                    break;
                case "privacy_mode_detection_switch":
                    initPrivateModeCheck(entity);
                    break;
                case "exposure_wall_json":
                    exposureRefreshInterval = parseExposureJson(entity.getValue());
                    break;
                case "complete_user_01":
                    completeProfile1Count = Integer.parseInt(entity.getValue());
                    break;
                case "complete_user_02":
                    completeProfile2Count = Integer.parseInt(entity.getValue());
                    break;
                case "behavioral_guidance_01":
                    actionGuide1 = Integer.parseInt(entity.getValue());
                    break;
                case "behavioral_guidance_02":
                    actionGuide2 = Integer.parseInt(entity.getValue());
                    break;
                case "behavioral_guidance_03":
                    actionGuide3 = Integer.parseInt(entity.getValue());
                    break;
                case "chat_json":
                    setUpChatLimit(entity.getValue());
                    break;
                case "vip_trial_status":
                    goodsListMode = Integer.parseInt(entity.getValue());
                    break;
                case "vip_market_status":
                    saleMode = Integer.parseInt(entity.getValue());
                    break;
                case "sale_end_time":
                    // The server value is in seconds and becomes milliseconds, e.g. 90 becomes
                    // 90,000; parseLong yields a long, so the product is computed in long
                    // arithmetic.
                    saleEndTime = Long.parseLong(entity.getValue())*1000;
                    break;
                case "audit_account":
                    // An empty value clears any earlier review account instead of keeping it.
                    if (!TextUtils.isEmpty(entity.getValue())) {
                        reviewAccount = new Gson().fromJson(entity.getValue(), ReviewAccount.class);
                    } else {
                        reviewAccount = null;
                    }
                    break;
                case "online_customer_service_url":
                    customer_service_url = entity.getValue();
                    break;
                case "praise_status":
                    praiseMode = Integer.parseInt(entity.getValue());
                    break;
                case "interactive_limit":
                    // If this leaves the field null, getInteractiveLimit later replaces it with
                    // the default config.
                    interactiveLimit = new Gson().fromJson(entity.getValue(), InteractiveLimit.class);
                    break;
                case "vip_market_status_json":
                    try {
                        marketStatusJson = new JSONObject(entity.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "is_show_mail_us":
                    // Only the number 1 turns the mail-us entry on; any other number turns it off.
                    isShowMailUs = Integer.parseInt(entity.getValue()) == 1;
                    break;
                case "praise_status_json":
                    setUpPraiseInfo(entity.getValue());
                    break;
            }
        }
    }

    /**
     * Builds the dialog config from the "praise_status_2" object, and only when it has
     * free_give_day, title and content. The two button keys are not checked with has, so if either
     * is missing, getString throws JSONException. That exception, like any other, is caught, and
     * the config is set to null.
     */
    private void setUpPraiseInfo(String value) {
        try {
            JSONObject object = new JSONObject(value);
            JSONObject second = object.getJSONObject("praise_status_2");
            boolean hasFreeDay = second.has("free_give_day");
            boolean hasTitle = second.has("title");
            boolean hasContent = second.has("content");
            if (!(hasFreeDay && hasTitle && hasContent))
                praiseDialogConfig = null;
            else {
                int free_give_day = second.getInt("free_give_day");
                String title = second.getString("title");
                String content = second.getString("content");
                String copy_button_content = second.getString("copy_button_content");
                String sure_button_content = second.getString("sure_button_content");
                praiseDialogConfig = new PraiseDialogConfig(title, content, free_give_day, copy_button_content, sure_button_content);
            }
        } catch (Exception e) {
            L.d("free vip dialog config parse failed");
            praiseDialogConfig = null;
        }
    }

    /**
     * Reads default_user_refresh_time in seconds and returns milliseconds, e.g.
     * {"default_user_refresh_time":60} gives 60,000. Invalid JSON or a missing key gives
     * 1,800,000.
     */
    private int parseExposureJson(String value) {
        int defaultVal = 30 * 60 * 1000;
        try {
            return 1000 * new JSONObject(value).getInt("default_user_refresh_time");
        } catch (Exception ignored) {
        }
        return defaultVal;
    }


    /**
     * 解析聊天限制配置并保存为 CHAT_LIMIT_SERVER_CONFIG，
     * 同时更新 MAP_CHAT_LIMIT_PARAMS 中已有的参数。
     * refresh_time 单位秒
     */
    private void setUpChatLimit(String value) {
        try {
            // The config is stored before the map is touched, so it is saved even when no params
            // map exists yet. That stored write also remains if a later step throws.
            ChatLimitServerConfig chatLimitServerConfig = new Gson().fromJson(value, ChatLimitServerConfig.class);
            Hawk.put("CHAT_LIMIT_SERVER_CONFIG", chatLimitServerConfig);
            Map<String, ChatLimitParams> limitParamsMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
            if (limitParamsMap != null) {
                for (Map.Entry<String, ChatLimitParams> entry : limitParamsMap.entrySet()) {
                    ChatLimitParams params = entry.getValue();
                    // refresh_time is in seconds; multiplying by 1000L gives long milliseconds,
                    // e.g. 3600 becomes 3,600,000.
                    params.setUnitTime(chatLimitServerConfig.getRefreshTime() * 1000L);
                    params.setMaleAvailableChatCount(chatLimitServerConfig.getMaleLimit());
                    params.setFemaleAvailableChatCount(chatLimitServerConfig.getFemaleLimit());
                }
                // The map entries were changed in place and are written back under the same key,
                // so the stored map carries the new limits.
                Hawk.put("MAP_CHAT_LIMIT_PARAMS", limitParamsMap);
            }
        } catch (Exception e) {
            L.d("the chat limit initialization failed");
        }
    }

    /**
     * mInstance is this same object, because the private constructor is only called from
     * getInstance. The same holds for the other helpers that write through mInstance.
     */
    private void initHxUserAvatarPrefix(CommonListResp resp) {
        mInstance.hxUserAvatarPrefixUrl = resp.getValue();
    }

    private void initShareTitle(CommonListResp resp) {
        mInstance.shareTitle = resp.getValue();
    }

    private void initShareUrl(CommonListResp resp) {
        mInstance.shareUrl = resp.getValue();
    }

    private void initShareContent(CommonListResp resp) {
        mInstance.shareContent = resp.getValue();
    }

    /**
     * The value has the form "channel:version;channel:version". Check mode is on only when one
     * entry matches both the current channel and the app version name exactly. For example, with
     * "chA:1.0;chB:2.0", channel "chB" and version "2.0", the second entry matches and the method
     * returns early with check mode true.
     */
    private void initCheckMode(CommonListResp resp) {
        String[] split = resp.getValue().split(";");
        String channel = ChannelUtil.getInstance().getChannel();
        String version = AppUtils.getAppVersionName();
        for (String s : split) {
            String[] sp = s.split(":");
            String chl = sp[0];
            String ver = sp[1];
            if (chl.equals(channel) && ver.equals(version)) {
                mInstance.isCheckMode = true;
                 return;
            }
        }
        // Once stored, this flag makes isCheckMode return false even if a later config matches,
        // and nothing in this class clears it.
        Hawk.put("B_IS_GO_CORE_VIEW", true);
        mInstance.isCheckMode = false;
    }

    /**
     * Praise is closed when the current channel exactly equals one of the semicolon-separated
     * entries. For example, "a;b" with channel "b" closes it, and any other channel opens it.
     */
    private void initPraiseClose(CommonListResp resp) {
        String[] split = resp.getValue().split(";");
        String channel = ChannelUtil.getInstance().getChannel();
        for (String s : split) {
            if (s.equals(channel)) {
                mInstance.isClosePraise = true;
                return;
            }
        }
        mInstance.isClosePraise = false;
    }

    public int getExposureRefreshInterval() {
        return exposureRefreshInterval;
    }

    private void initPrivateModeCheck(CommonListResp resp) {
        String value = resp.getValue();
        // Only the exact string "on" enables the check; "ON", "1" or anything else disables it.
        mInstance.isCheckPrivateMode = value.equals("on");
    }

    public boolean isCheckPrivateMode() {
        return isCheckPrivateMode;
    }

    public void setCheckPrivateMode(boolean checkPrivateMode) {
        isCheckPrivateMode = checkPrivateMode;
    }

    public boolean isClosePraise() {
        return isClosePraise;
    }

    public void setClosePraise(boolean closePraise) {
        isClosePraise = closePraise;
    }

    public boolean isCheckMode() {
        // The stored flag takes precedence over the field, so the field alone cannot turn check
        // mode back on once the flag is set.
        if (Hawk.get("B_IS_GO_CORE_VIEW", false))
            return false;
        return isCheckMode;
    }

    public void setCheckMode(boolean checkMode) {
        isCheckMode = checkMode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Absolute http or https avatars are returned unchanged. Anything else is appended to the
     * prefix without adding a separator, e.g. "u/1.png" becomes prefix + "u/1.png".
     */
    public String getHxUserAvatarPrefixUrl(String originAvatar) {
        if (originAvatar.startsWith("https://") || originAvatar.startsWith("http://")) {
            return originAvatar;
        } else {
            return hxUserAvatarPrefixUrl + originAvatar;
        }
    }

    public int getCompleteProfile1Count() {
        return completeProfile1Count;
    }

    public int getCompleteProfile2Count() {
        return completeProfile2Count;
    }

    public int getActionGuide1() {
        return actionGuide1;
    }

    public int getActionGuide2() {
        return actionGuide2;
    }

    public JSONObject getMarketStatusJsonObject() {
        return marketStatusJson;
    }

    public int getActionGuide3() {
        return actionGuide3;
    }

    public int getPraiseGuideCount() {
        return praiseGuideCount;
    }

    public int getGpsPermissionCount() {
        return gpsPermissionCount;
    }

    public int getGoodsListMode() {
        return goodsListMode;
    }

    public int getSaleMode() {
        return saleMode;
    }

    public int getPraiseMode() {
        return praiseMode;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailBaseContent() {
        return emailBaseContent;
    }

    public long getSaleEndTime() {
        return saleEndTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isShowMailUs() {
        return isShowMailUs;
    }

    public void setEmailBaseContent(String emailBaseContent) {
        this.emailBaseContent = emailBaseContent;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public int getRecommendInterval() {
        return recommendInterval;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public int getRecommendDelay() {
        // Negative server delays are clamped, e.g. -3 returns 0.
        return Math.max(recommendDelay, 0);
    }

    public String getCustomerServiceUrl() {
        return customer_service_url;
    }

    public ReviewAccount getReviewAccount() {
        return reviewAccount;
    }

    public InteractiveLimit getInteractiveLimit() {
        // The default built here is cached in the field, so later calls return that same object
        // until resetCommon replaces it.
        if (interactiveLimit == null)
            interactiveLimit = InteractiveLimit.buildDefaultConfig();
        return interactiveLimit;
    }

}
