/*
 * Declares reads and writes of per-conversation message sync records keyed by my and friend hx
 * ids, plus a sync-status reset for one account.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.HxMsgSyncRecord;

public interface HxMsgSyncRecordDao {
    void insert(HxMsgSyncRecord record);

    void update(HxMsgSyncRecord record);

    void delete(String my_hx_user_id, String friend_hx_user_id);

    void resetSyncStatusByHxUserId(String hx_user_id);

    HxMsgSyncRecord getSyncRecord(String my_hx_user_id, String friend_hx_user_id);
}
