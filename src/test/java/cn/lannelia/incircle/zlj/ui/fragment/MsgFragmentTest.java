/*
 * Tests the Messages tab on a signed-in phone: the conversation list, the new-matches row, the
 * like-me header, search, delete, the team notice and the notification prompt. Incoming chats are
 * made by imSend, which logs the IM client in as the other account, sends a text and logs out, all
 * before the app starts. Server matches and swipes come from State. The helpers tapIn, texts and
 * idOf find views by resource name and read the text the user would see.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.ChatActivity;
import cn.lannelia.incircle.zlj.ui.activity.FeedbackActivity;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;
import cn.lannelia.incircle.zlj.ui.activity.TeamNotificationActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MsgFragmentTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
    }

    /**
     * Stores Ann's log-in and starts at the splash screen. Tests then tap into the Messages tab
     * themselves.
     */
    private Phone signedIn() {
        Phone.storeLogin(server, me);
        return new Phone().start(SplashActivity.class);
    }

    /** The other account sends a text through the IM while this phone's user is away. */
    static void imSend(State.Account from, State.Account to, String text) {
        // The same EMClient instance is later used by the app. imSend therefore logs out at the
        // end, so Ann's sign-in starts from a logged-out client.
        EMClient im = EMClient.getInstance();
        im.login(from.hxUserName, from.hxToken, new NoCallBack());
        // Idling the main looper after each IM step runs the callbacks it queued, so the send
        // happens after login completes and the logout after the send.
        shadowOf(Looper.getMainLooper()).idle();
        im.chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to.hxUserName));
        shadowOf(Looper.getMainLooper()).idle();
        im.logout(true, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ignores every callback, so login's outcome is not checked here. A failed send shows up only
     * in what the list shows afterwards.
     */
    static class NoCallBack implements EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    /** Clicks the view with the id inside the first row of the list that shows it. */
    static void tapIn(Phone phone, String list, String id) {
        android.view.View rv = phone.find(list);
        // Resolves the id name to a resource id. findViewById then returns the first match in a
        // depth-first walk, which is the first row that has that view.
        int resId = rv.getResources().getIdentifier(id, "id", rv.getContext().getPackageName());
        android.view.View v = rv.findViewById(resId);
        v.performClick();
        // settle lets the navigation started by the click finish before the test checks the top
        // screen.
        phone.settle();
    }

    /**
     * Joins the text of every shown TextView under v, depth-first, each followed by '|'. A row
     * showing "Bob" and "Hello Ann" gives "Bob|Hello Ann|". Hidden views add nothing.
     */
    static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof android.widget.TextView && v.isShown()) out.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** A received message lists its conversation with an unread mark; tapping it opens the chat. */
    @Test
    public void conversationListShowsUnreadChatAndOpensIt() {
        imSend(bob, me, "Hello Ann");
        Phone phone = signedIn().tap("mMsgRb");
        String rows = texts(phone.find("mConversationRlv"));
        // Matching "Bob|" means the text ends at the pipe, so a longer name starting with Bob
        // would not pass. The whole row text is the failure message.
        assertTrue(rows, rows.contains("Bob|") && rows.contains("Hello Ann|"));
        // mMsgCiv is the unread mark, shown because the message was received while the user was
        // away.
        assertTrue(phone.find("mMsgCiv").isShown());
        tapIn(phone, "mConversationRlv", "mContentCl");
        assertEquals(ChatActivity.class, phone.top().getClass());
        assertEquals("Bob", ((android.widget.TextView) phone.find("mTitleTv")).getText().toString());
    }

    /** With notifications off the tab asks once, and not again within a day. */
    @Test
    public void notificationsOffPromptsOncePerDay() {
        android.app.NotificationManager nm = (android.app.NotificationManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow NotificationManager reports notifications as disabled, which makes
        // the tab show its allow prompt.
        shadowOf(nm).setNotificationsEnabled(false);
        Phone phone = signedIn().tap("mMsgRb");
        assertTrue(phone.shows("mAllowItTv"));
        phone.tap("mMaybeLaterTv");
        // Leaving for the Me tab and coming back reopens Messages. No prompt after "maybe later"
        // shows it is asked only once.
        phone.tap("mMeRb").tap("mMsgRb");
        assertFalse(phone.shows("mAllowItTv"));
    }

    /** A new match is in the row; opening it starts the chat and tells the server it was seen. */
    @Test
    public void newMatchRowOpensChatAndMarksItSeen() {
        server.swipe(me, bob, State.LIKE, "hot");
        // Likes from both sides make a match, which the Messages tab lists in mMatchesRlv.
        server.swipe(bob, me, State.LIKE, "hot");
        Phone phone = signedIn().tap("mMsgRb");
        assertTrue(texts(phone.find("mMatchesRlv")).contains("Bob"));
        tapIn(phone, "mMatchesRlv", "mContentCl");
        assertEquals(ChatActivity.class, phone.top().getClass());
        State.Match match = server.matchOf(me.id, bob.id);
        // The match keeps a read flag for each side. Which one is Ann's depends on whether she is
        // side a.
        assertTrue(match.a == me.id ? match.readA : match.readB);
    }

    /** The like-me header sends a non-VIP user to the VIP screen. */
    @Test
    public void likeMeHeaderSendsNonVipToVip() {
        server.swipe(bob, me, State.LIKE, "hot");
        Phone phone = signedIn().tap("mMsgRb");
        phone.tap("mLikeMeIv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
    }

    /** Search finds a conversation by a part of the nickname, in any case, and nothing else. */
    @Test
    public void searchFindsConversationByNickname() {
        State.Account cat = server.addAccount("13800000003", "Cathy", 1);
        imSend(bob, me, "Hello Ann");
        imSend(cat, me, "Hi there");
        // The query "BO" in upper case must find "Bob", so the match ignores case. Cathy's
        // conversation must not show.
        Phone phone = signedIn().tap("mMsgRb").tap("mSearchIv").type("mSearchEt", "BO");
        androidx.recyclerview.widget.RecyclerView found = (androidx.recyclerview.widget.RecyclerView) phone.find("mChatRlv");
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("Bob"));
        // "zz" matches no nickname, so neither conversation may stay visible in the list.
        phone.type("mSearchEt", "zz");
        assertFalse(texts(found).contains("Bob"));
        assertFalse(texts(found).contains("Cathy"));
    }

    /** A found conversation whose last message was recalled shows the time of the recall. */
    @Test
    public void searchShowsTheTimeOfARecall() {
        server.swipe(me, bob, State.LIKE, "hot");
        server.swipe(bob, me, State.LIKE, "hot");
        Phone phone = signedIn().tap("mMsgRb");
        tapIn(phone, "mMatchesRlv", "mContentCl");
        // Sends a message in the new chat, then holds its bubble for 800 ms to open the message
        // menu.
        phone.type("et_message", "Oops").tap("btn_send").hold("bubble", 800);
        // The menu is a PopupWindow outside the activity's views, so it is fetched from the shadow
        // application rather than with phone.find.
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(idOf(phone.top(), "mRecallTv")).performClick();
        // Settles the recall, then goes back to the Messages tab to search.
        phone.settle().back();
        phone.tap("mSearchIv").type("mSearchEt", "bo");
        android.view.View row = phone.find("mChatRlv");
        String time = ((android.widget.TextView) row.findViewById(idOf(row.getContext(), "mLastMsgTimeTv"))).getText().toString();
        // The found row must say the message was recalled and still show a time, not an empty one.
        assertTrue(texts(row), texts(row).contains("recalled") && !time.isEmpty());
    }

    static int idOf(android.content.Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    /** Deleting a conversation removes it and keeps it hidden for this user. */
    @Test
    public void deleteConversationHidesIt() {
        imSend(bob, me, "Hello Ann");
        Phone phone = signedIn().tap("mMsgRb");
        // The row's delete only asks for confirmation. The dialog has its own mDeleteTv.
        tapIn(phone, "mConversationRlv", "mDeleteTv");
        android.view.View confirm = null;
        // Walks the indexed mDeleteTv matches while they are shown and keeps the last, taken as
        // the dialog's confirm button. If none is shown, confirm stays null and the click throws.
        for (int i = 0; phone.shows("mDeleteTv#" + i); i++) confirm = phone.find("mDeleteTv#" + i);
        confirm.performClick();
        phone.settle();
        assertFalse(texts(phone.find("mConversationRlv")).contains("Hello Ann"));
        // Deletion is stored in the local database under the pair of IM user names, which keeps
        // the conversation hidden after reloads.
        assertNotNull(cn.lannelia.incircle.zlj.db.DB.getInstance().getAppDB().noShowHxConversationDao()
                .getNoShowHxConversation(me.hxUserName, bob.hxUserName));
    }

    /** The team notice in the list footer opens the notice, whose link goes to feedback. */
    @Test
    public void teamNoticeOpensAndLeadsToFeedback() {
        Phone phone = signedIn().tap("mMsgRb");
        ((android.view.View) phone.find("mLastTeamMsgTv").getParent()).performClick();
        phone.settle();
        assertEquals(TeamNotificationActivity.class, phone.top().getClass());
        // The notice screen lists two team messages as laid-out children of mTeamMsgRlv.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) phone.find("mTeamMsgRlv")).getChildCount());
        phone.tap("mFeedbackTv");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        phone.back().back();
        // After the notice was opened, the unread badge is gone when the user is back on the tab.
        assertFalse(phone.shows("mUnReadTeamMsgTv"));
    }
}
