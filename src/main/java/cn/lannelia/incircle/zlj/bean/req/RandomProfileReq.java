package cn.lannelia.incircle.zlj.bean.req;

public class RandomProfileReq extends ApiBaseParams {

    private int page;
    private int limit;

    public RandomProfileReq(int page, int limit) {
        this.page = page;
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
