/*
 * Collects the string keys under which app values are looked up, grouped by the file's own
 * comments into guest mode, first-load flags, chat limits, exposure data, location, user info,
 * dialogs and timing records. Each value is plain text, so the text alone identifies an entry:
 * changing a value means entries written under the old text are no longer found. All values here
 * are different, and every one repeats its constant's name except the single case marked below.
 */
package cn.lannelia.incircle.zlj.constant;

/**
 * Holds constants only; nothing in this class reads or writes any value.
 */
public class HKey {

    // 判断是否为游客模式
    public static final String B_IS_GUIDE = "B_IS_GUIDE";

    // 判断是否首次进入主页刷新过数据
    public static final String I_FIRST_LOAD_HOT_DATA = "I_FIRST_LOAD_HOT_DATA";

    // 判断是否首次进入search页刷新过数据
    public static final String I_FIRST_LOAD_SEARCH_DATA = "I_FIRST_LOAD_SEARCH_DATA";
    public static final String B_IS_PRAISE = "B_IS_PRAISE";
    public static final String B_IS_GO_CORE_VIEW = "B_IS_GO_CORE_VIEW";

    public static final String CHAT_LIMIT_SERVER_CONFIG = "CHAT_LIMIT_SERVER_CONFIG";

    // HX消息的Map
    public static final String MAP_CHAT_LIMIT_PARAMS = "MAP_CHAT_LIMIT_PARAMS";

    // HX VIP 状态维护的map
    public static final String MAP_HX_VIP_STATUS = "MAP_HX_VIP_STATUS";

    // Closet首页的曝光用户集合信息
    public static final String LIST_EXPOSURE_LAST_DATA = "LIST_EXPOSURE_LAST_DATA";

    // Closet首页的曝光用户集合最新的刷新时间
    public static final String L_EXPOSURE_LAST_REFRESH_TIME = "L_EXPOSURE_LAST_REFRESH_TIME";

    public static final String MAP_IS_SHOW_TEAM_NOTIFICATION = "MAP_IS_SHOW_TEAM_NOTIFICATION";
    /**
     * The only key whose text differs from its constant name, since the text starts with B_ while
     * the name starts with MAP_; code that matches on the raw text must use the B_ form.
     */
    public static final String MAP_IS_USER_CLEAR_ALL_CONVERSATION = "B_IS_USER_CLEAR_ALL_CONVERSATION";
    public static final String LIST_LAST_SEARCH_DATA_CACHE = "LIST_LAST_SEARCH_DATA_CACHE";

    // 地址数据
    public static final String O_LOCATION_INFO = "O_LOCATION_INFO";
    public static final String O_CURRENT_LOCATION = "O_CURRENT_LOCATION";
    /**
     * Kept under its own key, apart from O_CURRENT_LOCATION, so the area id can be read or
     * replaced without touching the stored location.
     */
    public static final String O_CURRENT_LOCATION_ADMIN_AREA_ID = "O_CURRENT_LOCATION_ADMIN_AREA_ID";

    // UserInfo
    public static final String O_USER_DETAIL = "O_USER_DETAIL";

    public static final String O_LOGIN_INFO = "O_LOGIN_INFO";

    // 设置一个存储命令类消息使用的数据起始时间
    public static final String L_CMD_MSG_START_TIME = "L_CMD_MSG_START_TIME";

    public static final String O_UPDATE_INFO = "O_UPDATE_INFO";
    public static final String O_RECOMMEND_RECORD = "O_RECOMMEND_RECORD";

    // 聊天页的滑动引导
    public static final String O_SWIPE_GUIDE = "O_SWIPE_GUIDE";

    // 同步地址信息到服务器端的签名
    public static final String B_IS_SYNC_LOCATION_INFO = "B_IS_SYNC_LOCATION_INFO";

    public static final String B_IS_SYNC_HX_VIP_STATUS = "B_IS_SYNC_HX_VIP_STATUS";

    public static final String O_FAKE_MATCH_CONFIG = "O_FAKE_MATCH_CONFIG";

    public static final String O_USER_INFO_REVIEW_STATUS = "O_USER_INFO_REVIEW_STATUS";

    public static final String B_SKIP_CHECK = "B_SKIP_CHECK";

    public static final String L_SERVER_TIME = "L_SERVER_TIME";

    public static final String O_PRELOAD_DATA_STATUS = "O_PRELOAD_DATA_STATUS";

    // 小卡片滑动首次引导
    public static final String B_SMALL_CARD_SWIPE_GUIDE = "B_SMALL_CARD_SWIPE_GUIDE";

    // 保存不同条件下的推荐用户数据
    public static final String LIST_COMMON_LIST = "LIST_COMMON_LIST";
    /**
     * A separate key from LIST_COMMON_LIST, so the two recommendation lists never overwrite each
     * other.
     */
    public static final String LIST_RECOMMEND_CHAT = "LIST_RECOMMEND_CHAT";

    // 打开通知栏的弹窗的时间戳
    public static final String LONG_LAST_TIME_FOR_CHECK_NOTIFICATION = "LONG_LAST_TIME_FOR_CHECK_NOTIFICATION";

    public static final String LONG_LATEST_CONTACT_US_GET_VIP_TIME = "LONG_LATEST_CONTACT_US_GET_VIP_TIME";
    /**
     * Like the other LONG_ keys, these name last-shown or last-checked times, each under its own
     * key so one dialog's time never resets another's.
     */
    public static final String LONG_GET_VIP_FOR_FREE_DIALOG_LAST_TIME = "LONG_GET_VIP_FOR_FREE_DIALOG_LAST_TIME";

    //存储最新的发送减价弹窗时间
    public static final String LONG_SALE_DIALOG_LATEST_SHOW_TIME = "LONG_SALE_DIALOG_LATEST_SHOW_TIME";

    public static final String LONG_VERIFY_DIALOG_LAST_SHOW_TIME = "LONG_VERIFY_DIALOG_LAST_SHOW_TIME";

    //存储促销价格活动结束时间
    public static final String LONG_SALE_END_TIME = "LONG_SALE_END_TIME";

    //发送私密模式弹窗记录
    public static final String B_PRIVATE_MODE_HINT = "B_PRIVATE_MODE_HINT";
}
