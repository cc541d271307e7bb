package cn.lannelia.incircle.zlj.bean;

/**
 * The review account parsed from the "audit_account" entry of the common config. No member of
 * it is read anywhere.
 */
public class ReviewAccount {
}
