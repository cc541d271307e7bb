package cn.lannelia.incircle.zlj.bean.req;

/**
 * Carries one int type, sent under the JSON key type.
 */
public class FreeVipReq extends ApiBaseParams {

    private int type;

    public FreeVipReq(int type) {
        this.type = type;
    }
}
