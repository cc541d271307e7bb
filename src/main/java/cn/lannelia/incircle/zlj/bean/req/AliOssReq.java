package cn.lannelia.incircle.zlj.bean.req;

/**
 * Asks for temporary upload credentials. type names what is uploaded: 1 avatar, 3 public
 * photos, 5 verify photo, 7 delete-account photos, or the feedback type.
 */
public class AliOssReq extends ApiBaseParams {

    private int type;

    public AliOssReq(int type) {
        this.type = type;
    }
}
