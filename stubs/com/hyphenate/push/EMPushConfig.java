package com.hyphenate.push;

/**
 * Stand-in for the Hyphenate push module's EMPushConfig. The stand-in has no push channel, so
 * the config enables none.
 */
public class EMPushConfig {
}
