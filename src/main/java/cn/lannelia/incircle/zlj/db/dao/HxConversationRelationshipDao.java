/*
 * Declares adding one conversation relationship and fetching it by my and friend hx ids.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.HxConversationRelationship;

public interface HxConversationRelationshipDao {
    void insert(HxConversationRelationship relationship);

    HxConversationRelationship getHxConversationRelationship(String my_hx_user_id, String friend_hx_user_id);
}
