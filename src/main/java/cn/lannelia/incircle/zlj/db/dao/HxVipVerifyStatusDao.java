/*
 * Declares single and batch inserts of a verification and VIP status, and a lookup by string id.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.HxVipVerifyStatus;

import java.util.List;

public interface HxVipVerifyStatusDao {
    void insert(HxVipVerifyStatus hxVipVerifyStatus);

    void insertAll(List<HxVipVerifyStatus> hxVipVerifyStatus);

    HxVipVerifyStatus get(String hxUserId);
}
