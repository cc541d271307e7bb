/*
 * An IOException subtype holding only a message, so IOException handlers also catch it.
 */
package cn.lannelia.incircle.zlj.exception;

import java.io.IOException;

/**
 * 拦截器拦截后抛出的异常信息
 */
public class InterceptException extends IOException {

    public InterceptException(String s) {
        super(s);
    }
}
