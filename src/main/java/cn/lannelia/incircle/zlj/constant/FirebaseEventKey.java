/*
 * Names two event keys for HX conversation-load and HX user-info-sync failures.
 */
package cn.lannelia.incircle.zlj.constant;

public class FirebaseEventKey {

    public static final String KEY_HX_CONVERSATION_LOAD_FAILED = "KEY_HX_CONVERSATION_LOAD_FAILED";

    public static final String KEY_HX_USER_INFO_SYNC_FAILED = "KEY_HX_USER_INFO_SYNC_FAILED";
}
