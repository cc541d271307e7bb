/*
 * HxVipVerifyStatusResp wraps the HxVipVerifyStatus entity list that the response carries under
 * "rows". It is built only through the list constructor or by reflection.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;

import java.util.List;

public class HxVipVerifyStatusResp {
    private List<HxVipVerifyStatus> rows;

    public List<HxVipVerifyStatus> getRows() {
        return rows;
    }

    public void setRows(List<HxVipVerifyStatus> rows) {
        this.rows = rows;
    }

    public HxVipVerifyStatusResp(List<HxVipVerifyStatus> rows) {
        this.rows = rows;
    }
}
