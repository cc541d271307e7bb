package com.hyphenate.push;

/**
 * Stand-in for the Hyphenate push module's EMPushType: the push channels a device can use.
 */
public enum EMPushType {
    FCM, MIPUSH, HMSPUSH, MEIZUPUSH, OPPOPUSH, VIVOPUSH, NORMAL
}
