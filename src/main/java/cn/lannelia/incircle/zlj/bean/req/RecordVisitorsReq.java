/*
 * Declares no members and does not extend ApiBaseParams, so it carries none of the shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

public class RecordVisitorsReq {

}
