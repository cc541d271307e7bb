package com.hyphenate.chat;

/**
 * Part of the Hyphenate chat SDK stand-in: the error codes it reports through EMCallBack,
 * EMValueCallBack and HyphenateException.
 */
final class HyphenateErrors {

    static final int GENERAL_ERROR = 1;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_TOKEN = 104;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int FILE_NOT_FOUND = 400;
    static final int MESSAGE_INVALID = 500;
    static final int MESSAGE_RECALL_TIME_LIMIT = 504;

    private HyphenateErrors() {
    }
}
