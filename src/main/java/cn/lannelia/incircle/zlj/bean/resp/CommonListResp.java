/*
 * Holds one configuration record from a response: an id, a platform, a package name, a key/value
 * pair under config_key and config_value, and a bz string. The public KEY_ constants and
 * ONLINE_CUSTOMER_SERVICE_URL are fixed key strings declared alongside the record, and none of its
 * methods read them. The value is always a String, so numbers or structured values must be parsed
 * by whoever reads it.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CommonListResp {

    /**
     * The id, platform and bz fields have no SerializedName, so with default Gson naming they are
     * read under their field names.
     */
    private int id;
    private String platform;
    @SerializedName("package_name")
    private String packageName;
    /**
     * The payload names this config_key while the Java field is key, so code and JSON use
     * different names for the same value.
     */
    @SerializedName("config_key")
    private String key;
    @SerializedName("config_value")
    private String value;
    private String bz;
    public static final String ONLINE_CUSTOMER_SERVICE_URL="online_customer_service_url";
    public static final String KEY_PRIVATE_MODE_CHECK = "privacy_mode_detection_switch";
    public static final String KEY_REVIEW_ACCOUNT = "audit_account";
    public static final String KEY_IS_SHOW_MAIL_US = "is_show_mail_us";
   public static final String KEY_COMPLETE_PROFILE_GUIDE1 = "complete_user_01";
    public static final String KEY_COMPLETE_PROFILE_GUIDE2 = "complete_user_02";

    //地址信息
    public static final String KEY_GPS_PERMISSION = "location_permission";

    public static final String KEY_ACTION_GUIDE1 = "behavioral_guidance_01";
    public static final String KEY_ACTION_GUIDE2 = "behavioral_guidance_02";
    public static final String KEY_ACTION_GUIDE3 = "behavioral_guidance_03";
    //评论相关
    public static final String KEY_PRAISE_STATUS = "praise_status";
    /**
     * Several keys come in pairs, such as KEY_PRAISE_STATUS and KEY_PRAISE_STATUS_JSON, but each
     * is a separate string and nothing here ties one to the other.
     */
    public static final String KEY_PRAISE_STATUS_JSON = "praise_status_json";
    public static final String KEY_SWIPE_COUNT_OF_SHOW_PRAISE_GUIDE = "swipe_count_of_show_praise_guide";
    public static final String KEY_PRAISE_CLOSE = "praise_close";

    // 分享活动相关
    public static final String KEY_SHARE_TITLE = "share_title";
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_SHARE_URL = "share_url";

    // 聊天引导
    public static final String KEY_CHAT_JSON = "chat_json";
    public static final String KEY_HX_USER_AVATAR_PREFIX = "oss_url";
    public static final String KEY_CHECK_MODE = "check_mode";

    // 每日推荐
    public static final String KEY_RECOMMEND_INTERVAL = "recommend_interval";
    public static final String KEY_RECOMMEND_COUNT = "recommend_number";
    public static final String KEY_RECOMMEND_DELAY = "recommend_delay";
    public static final String KEY_INTERACTIVE_LIMIT = "interactive_limit";
    public static final String KEY_VIP_TRIAL_STATUS = "vip_trial_status";

    public static final String KEY_VIP_MARKET_STATUS = "vip_market_status";
    public static final String KEY_MARKET_STATUS_JSON = "vip_market_status_json";
    public static final String KEY_SALE_END_TIME = "sale_end_time";

    public static final String KEY_EXPOSURE_WALL_JSON = "exposure_wall_json";

    /**
     * The only constructor takes every field. Because there is no no-argument constructor, Gson
     * creates instances without running any constructor unless an instance creator is registered,
     * and then fills the fields from the payload.
     */
    public CommonListResp(int id, String platform, String packageName, String key, String value, String bz) {
        this.id = id;
        this.platform = platform;
        this.packageName = packageName;
        this.key = key;
        this.value = value;
        this.bz = bz;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

}
