/*
 * Holds one key string, KEY_AGREEMENT, whose value matches its name.
 */
package cn.lannelia.incircle.zlj.constant;

public class SPKey {
    public static final String KEY_AGREEMENT = "KEY_AGREEMENT";
}
