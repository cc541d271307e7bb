/*
 * Declares insert, update and a lookup of one chat-limit row keyed by two hx ids.
 */
package cn.lannelia.incircle.zlj.db.dao;

import cn.lannelia.incircle.zlj.db.entity.ChatLimit;

public interface ChatLimitDao {
    void insert(ChatLimit chatLimit);

    void update(ChatLimit chatLimit);

    ChatLimit getChatLimit(String myHxUserId, String friendHxUserId);
}
