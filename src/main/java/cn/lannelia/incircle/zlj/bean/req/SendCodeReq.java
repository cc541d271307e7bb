/*
 * Request body carrying only the phone number a code is sent to.
 */
package cn.lannelia.incircle.zlj.bean.req;

public class SendCodeReq extends ApiBaseParams {

    private String phone;

    public SendCodeReq(String phone) {
        this.phone = phone;
    }
}
