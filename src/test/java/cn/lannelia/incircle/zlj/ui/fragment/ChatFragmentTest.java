/*
 * Tests the daily limit on new chats. ChatActivity is opened straight at a peer, and messages are
 * sent through the chat library's primary menu. The limit is kept in ChatLimitParams objects
 * stored in Hawk under MAP_CHAT_LIMIT_PARAMS, keyed by user id. Two tests seed that map with ten
 * used counts before the phone starts, so the app reads a spent allowance. A chat that has spent a
 * count gets a local database row, looked up by both users' chat user names.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.orhanobut.hawk.Hawk;

import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatLimitParams;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import server.State;

/** The chat limit for non-VIP users (ChatFragment.availableChat / consumeChatCount). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChatFragmentTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
    }

    /**
     * Stores Ann's login and boots the app from the splash screen. It then starts ChatActivity on
     * top, with a ChatObjInfo built from the peer's server account under CHAT_OBJ_KEY.
     */
    private Phone chatWith(State.Account peer) {
        Phone.storeLogin(server, me);
        Phone phone = new Phone().start(SplashActivity.class);
        ChatObjInfo info = new ChatObjInfo();
        info.setSysUserId(peer.id);
        info.setHxUserId(peer.hxUserName);
        info.setNickName(peer.nickname);
        info.setAvatar("");
        return phone.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.CHAT_OBJ_KEY, info));
    }

    /**
     * Depth-first search that returns the first EaseChatPrimaryMenu in the tree, or null if there
     * is none.
     */
    private static EaseChatPrimaryMenu primaryMenu(View v) {
        if (v instanceof EaseChatPrimaryMenu) return (EaseChatPrimaryMenu) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EaseChatPrimaryMenu m = primaryMenu(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    private void send(Phone phone, String text) {
        // The edit box is found through the top window's decor view, so the chat screen must be on
        // top when this runs.
        EditText edit = primaryMenu(phone.top().getWindow().getDecorView()).getEditText();
        edit.setText(text);
        phone.settle().tap("btn_send");
    }

    /** The first message of a new chat counts once; the chat then stays open (ChatLimit row). */
    @Test
    public void newChatConsumesOneCountAndStaysOpen() {
        Phone phone = chatWith(bob);
        send(phone, "Hi Bob");
        send(phone, "Still there?");
        // Both messages reach the server, so once its first message has spent a count the chat is
        // not blocked again.
        assertEquals(2, server.messages.size());
        assertNotNull(DB.getInstance().getAppDB().chatLimitDao().getChatLimit(me.hxUserName, bob.hxUserName));
        Map<Integer, ChatLimitParams> map = Hawk.get("MAP_CHAT_LIMIT_PARAMS");
        // 10 new chats a day for women (the server's chat_json): one is used.
        ChatLimitParams params = map.get(me.id);
        // The first message spent one count. Eight more make nine of ten, which is still
        // available, and the next call spends the tenth.
        for (int i = 0; i < 8; i++) params.consumeCountToChat();
        assertTrue(params.availableChat());
        params.consumeCountToChat();
        assertFalse(params.availableChat());
    }

    /** Past the limit a new chat is refused with the upgrade dialog, which opens the VIP screen. */
    @Test
    public void pastTheLimitUpgradeDialogOpensVip() {
        ChatLimitParams used = new ChatLimitParams();
        used.setUserId(me.id);
        // A unit of one day in milliseconds. The last update is the server's current time in
        // seconds times 1000, so the seeded window starts now.
        used.setUnitTime(86400 * 1000L);
        used.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
        // Ten counts, the whole allowance the first test measures.
        for (int i = 0; i < 10; i++) used.consumeCountToChat();
        Map<Integer, ChatLimitParams> map = new HashMap<>();
        map.put(me.id, used);
        // Written to Hawk before chatWith starts the app, so the app reads the spent map when the
        // chat opens.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
        Phone phone = chatWith(bob);
        send(phone, "Hi Bob");
        // Nothing reached the server: the limit stops the send itself, not just later messages.
        assertTrue(server.messages.isEmpty());
        phone.tap("mUpgradeTv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
    }

    /** A VIP chats past the count. */
    @Test
    public void vipIsNotLimited() {
        // VIP until one day past State.now(). With the same spent map as the test above, the send
        // now reaches the server.
        me.vipEndTime = State.now() + 86400;
        ChatLimitParams used = new ChatLimitParams();
        used.setUserId(me.id);
        used.setUnitTime(86400 * 1000L);
        used.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
        for (int i = 0; i < 10; i++) used.consumeCountToChat();
        Map<Integer, ChatLimitParams> map = new HashMap<>();
        map.put(me.id, used);
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", map);
        Phone phone = chatWith(bob);
        send(phone, "Hi Bob");
        assertEquals(1, server.messages.size());
    }
}
