/*
 * Receives a looked-up id on success; overriding failed is optional.
 */
package cn.lannelia.incircle.zlj.utils;

public interface CountryIdCallback {

    void onSuccess(long cityId);

    default void failed(){}
}
