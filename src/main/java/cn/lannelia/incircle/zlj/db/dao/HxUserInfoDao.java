/*
 * Lists the operations on stored user profiles keyed by a string id: insert, update, clear,
 * delete, fetch, existence check and fetch-all.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;

import java.util.List;

public interface HxUserInfoDao {
    void insert(HxUserInfo bean);
    void update(HxUserInfo bean);
    void clearAllHxUserInfo();
    void delete(String hxUserId);
    HxUserInfo getHxUserInfo(String hxUserId);
    boolean isExist(String hxUserId);

    List<HxUserInfo> getAllHxUserInfo();

}
