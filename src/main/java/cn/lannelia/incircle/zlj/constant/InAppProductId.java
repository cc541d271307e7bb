/*
 * Holds the store product ids of four coin packs and hands them out together as a list.
 */
package cn.lannelia.incircle.zlj.constant;

import java.util.ArrayList;
import java.util.List;

public class InAppProductId {

    public static final String COIN_200 = "inapp_dating.hookup.elite.single.sugar.free.apps_999";
    public static final String COIN_500 = "inapp_dating.hookup.elite.single.sugar.free.apps_1999";
    public static final String COIN_1000 = "inapp_dating.hookup.elite.single.sugar.free.apps_2999";
    public static final String COIN_5000 = "inapp_dating.hookup.elite.single.sugar.free.apps_9999";

    /**
     * Builds a new list on every call, in pack order 200, 500, 1000, 5000, so a caller may change
     * it without affecting anyone else.
     */
    public static List<String> allProductId() {
        List<String> list = new ArrayList<>();
        list.add(COIN_200);
        list.add(COIN_500);
        list.add(COIN_1000);
        list.add(COIN_5000);
        return list;
    }

}
