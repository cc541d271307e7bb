package cn.lannelia.incircle.zlj.exception;

/**
 * Marks a request refused because the user is blocked. The error handlers of the base screens
 * check for it with instanceof and open LockedActivity.
 */
public class UserBlockedException extends Exception {
}
