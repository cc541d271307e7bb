/*
 * Fetches one-to-one chat history from the Hyphenate server in pages and stores, per own user and
 * conversation, whether the fetch finished. syncHxMsg selects the conversations that have no
 * finished record and splits them round-robin into three maps. It submits one HxMsgSyncRunnable
 * per map to a three-thread pool. Each runnable pages backwards through every conversation in its
 * map and then writes status 1 (finished) or 2 (failed). It posts HxMsgSyncCompleteEvent per
 * conversation, plus PartMsgSyncCompleteEvent once its map is done. getInstance must run before
 * syncHxMsg, because it creates the executor; mCurrentSyncTask is shared state read by
 * isSynchronizing(String).
 */
package cn.lannelia.incircle.zlj.utils;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.HxMsgSyncRecordDao;
import cn.lannelia.incircle.zlj.db.entity.HxMsgSyncRecord;
import cn.lannelia.incircle.zlj.event.HxMsgSyncCompleteEvent;
import cn.lannelia.incircle.zlj.event.PartMsgSyncCompleteEvent;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 环信消息同步
 */
public class HxMsgSyncUtil {

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance sees a fully
     * built instance.
     */
    private static volatile HxMsgSyncUtil mInstance;
    /**
     * Created only inside getInstance together with the instance, so it is null until the first
     * getInstance call.
     */
    private static ThreadPoolExecutor executor;

    /**
     * Conversation ids picked by the latest syncHxMsg call, mapped to their stored record or to
     * null when none exists yet; replaced on each call and left in place after the pass ends.
     */
    private HashMap<String, HxMsgSyncRecord> mCurrentSyncTask;

    public static HxMsgSyncUtil getInstance() {
        if (mInstance == null) {
            synchronized (HxMsgSyncUtil.class) {
                if (mInstance == null) {
                    mInstance = new HxMsgSyncUtil();
                    // Core and maximum size are both three, so the three runnables from one
                    // syncHxMsg call run in parallel; up to 1024 further tasks can wait in the
                    // queue.
                    executor = new ThreadPoolExecutor(3,
                            3,
                            1,
                            TimeUnit.MINUTES,
                            new ArrayBlockingQueue<>(1024));
                }
            }
        }
        return mInstance;
    }

    /**
     * 同步历史消息
     *
     * @param cons 会话
     */
    public void syncHxMsg(List<EMConversation> cons) {
        // If any thread is still busy, a previous pass has not finished, so this call is dropped
        // rather than queued.
        if (executor.getActiveCount() > 0) {
            return;
        }

        LoginInfo loginInfo = FastUserUtil.getInstance().getLoginInfo();
        if (loginInfo == null) {
            return;
        }

        // The user name keys every sync record, so nothing is read or written without it.
        if (TextUtils.isEmpty(loginInfo.getHxUserName())) {
            return;
        }

        HxMsgSyncRecordDao dao = DB.getInstance().getAppDB().hxMsgSyncRecordDao();

        mCurrentSyncTask = new HashMap<>();

        for (EMConversation conversation : cons) {
            // A missing record is kept with a null value so the runnable inserts one; any status
            // other than 1, including 2 for a failed fetch, is selected again.
            HxMsgSyncRecord syncRecord = dao.getSyncRecord(loginInfo.getHxUserName(), conversation.conversationId());
            if (syncRecord == null) {
                mCurrentSyncTask.put(conversation.conversationId(), syncRecord);
            } else {
                if (syncRecord.hasBeenSync != 1) {
                    mCurrentSyncTask.put(conversation.conversationId(), syncRecord);
                }
            }
        }

        // Every conversation is already marked finished, so no task is submitted.
        if (mCurrentSyncTask.isEmpty()) {
            return;
        }

        HashMap<String, HxMsgSyncRecord> conversationsId1 = new HashMap<>();
        HashMap<String, HxMsgSyncRecord> conversationsId2 = new HashMap<>();
        HashMap<String, HxMsgSyncRecord> conversationsId3 = new HashMap<>();

        // Round-robin split: with five ids, indexes 0 and 3 go to the first map, 1 and 4 to the
        // second, and 2 to the third. With a single id, two maps stay empty and their runnables
        // return at once.
        int i = 0;
        for (Map.Entry<String, HxMsgSyncRecord> record : mCurrentSyncTask.entrySet()) {
            if (i % 3 == 0) {
                conversationsId1.put(record.getKey(), mCurrentSyncTask.get(record.getKey()));
            } else if (i % 3 == 1) {
                conversationsId2.put(record.getKey(), mCurrentSyncTask.get(record.getKey()));
            } else {
                conversationsId3.put(record.getKey(), mCurrentSyncTask.get(record.getKey()));
            }
            i++;
        }

        executor.execute(new HxMsgSyncRunnable(conversationsId1));
        executor.execute(new HxMsgSyncRunnable(conversationsId2));
        executor.execute(new HxMsgSyncRunnable(conversationsId3));
    }

    public boolean isSynchronizing() {
        if (executor == null) {
            return false;
        }

        // True while any runnable is executing, whichever conversations it holds.
        return executor.getActiveCount() > 0;
    }

    public boolean isSynchronizing(String conversationId) {
        if (executor == null) {
            return false;
        }
        // mCurrentSyncTask is not cleared when a pass ends, so the active-count check is what
        // keeps this from reporting a finished pass.
        if (executor.getActiveCount() > 0) {
            if (mCurrentSyncTask != null && !mCurrentSyncTask.isEmpty()) {
                // The value is null for conversations that had no stored record, so membership is
                // checked by key.
                return mCurrentSyncTask.containsKey(conversationId);
            }
        }

        return false;
    }

    public static class HxMsgSyncRunnable implements Runnable {

        private HashMap<String, HxMsgSyncRecord> conversationsId;
        /**
         * Captured at construction; the constructor dereferences getLoginInfo() without a null
         * check, so build runnables only after login has been confirmed, as syncHxMsg does.
         */
        private String myHxUserId;
        private HxMsgSyncRecordDao hxMsgSyncRecordDao;

        public HxMsgSyncRunnable(HashMap<String, HxMsgSyncRecord> conversationsId) {
            this.conversationsId = conversationsId;
            myHxUserId = FastUserUtil.getInstance().getLoginInfo().getHxUserName();
            hxMsgSyncRecordDao = DB.getInstance().getAppDB().hxMsgSyncRecordDao();
        }

        @Override
        public void run() {
            if (conversationsId == null || conversationsId.isEmpty()) {
                return;
            }

            EMChatManager chatManager = EMClient.getInstance().chatManager();
            for (Map.Entry<String, HxMsgSyncRecord> entry : conversationsId.entrySet()) {

                boolean hasMsg = false;
                String endId = null;

                // Pages backwards 50 messages at a time, starting from the newest (endId null) and
                // then from the first message of the previous page. A page shorter than 50 ends
                // the loop: with 120 messages the pages are 50, 50 and 20, and the third stops it.
                // With exactly 100, the third call returns an empty page.
                while (true) {
                    try {

                        EMCursorResult<EMMessage> result = chatManager.fetchHistoryMessages(
                                entry.getKey(),
                                EMConversation.EMConversationType.Chat,
                                50,
                                endId);

                        if (result == null) {
                            break;
                        }

                        List<EMMessage> msgList = result.getData();

                        if (msgList == null || msgList.isEmpty() || msgList.size() < 50) {
                            break;
                        }

                        endId = msgList.get(0).getMsgId();

                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // Any failure marks the conversation with status 2, so the next syncHxMsg
                        // call selects it again.
                        hasMsg = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasMsg = true;
                        break;
                    }
                }

                // A null value means no record was stored yet, so a new one is inserted; otherwise
                // the existing row is updated in place.
                HxMsgSyncRecord record = entry.getValue();
                if (record == null) {
                    record = new HxMsgSyncRecord();
                    record.hasBeenSync = hasMsg ? 2 : 1;
                    record.myHxUserId = myHxUserId;
                    record.friendHxUserId = entry.getKey();
                    hxMsgSyncRecordDao.insert(record);
                } else {
                    record.hasBeenSync = hasMsg ? 2 : 1;
                    hxMsgSyncRecordDao.update(record);
                }

                //从db加载最后一条消息
                EventBus.getDefault().post(new HxMsgSyncCompleteEvent(entry.getKey()));
                // After the event is posted, up to 10 messages before the last one are loaded from
                // the local database into the conversation.
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(entry.getKey());
                if (conversation == null) {
                    continue;
                }
                EMMessage lastMessage = conversation.getLastMessage();
                if (lastMessage == null) {
                    continue;
                }
                conversation.loadMoreMsgFromDB(lastMessage.getMsgId(), 10);
            }

            // Posted once per runnable that had a non-empty map; empty maps return before this
            // point.
            EventBus.getDefault().post(new PartMsgSyncCompleteEvent());

            // Fields are cleared after the run.
            conversationsId = null;
            myHxUserId = null;
            hxMsgSyncRecordDao = null;
        }
    }
}
