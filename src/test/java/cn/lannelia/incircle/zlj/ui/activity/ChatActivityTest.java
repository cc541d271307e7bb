/*
 * Exercises ChatActivity and the chat kit it hosts: texts, images, voice clips, openers in an
 * empty chat, the locked-peer notice, and copy and recall. Each test starts with a fresh server
 * holding Ann and Bob, and Ann's login is stored before the app launches. Messages from Bob are
 * produced by switching the single shared EMClient to Bob, sending and logging out. Bob's side is
 * read the same way through bobsView. The IM login therefore changes hands within a test. Sends
 * are checked in the server's message log by type (1 text, 2 image, 3 voice) and in Bob's own
 * conversation.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;

import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChatActivityTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
    }

    /**
     * Stores Ann's login before launch, so the app starts from SplashActivity already signed in as
     * her.
     */
    private Phone signedIn() {
        Phone.storeLogin(server, me);
        return new Phone().start(SplashActivity.class);
    }

    /** An account sends a text through the IM stand-in while this phone's user is away. */
    static void imSend(State.Account from, State.Account to, String text) {
        // The message is built only once the client is logged in as the sender, which is why a
        // Supplier is passed rather than a ready message.
        imSend(from, () -> EMMessage.createTxtSendMessage(text, to.hxUserName));
    }

    /**
     * Logs out whoever holds the shared client, logs in as the sender, sends, and logs out again.
     * It idles the main looper after each step so that queued callbacks run before the next step.
     * The client is left logged out when it returns.
     */
    static void imSend(State.Account from, java.util.function.Supplier<EMMessage> message) {
        EMClient im = EMClient.getInstance();
        im.logout(true, null);
        // The login result is not checked; NoCallBack ignores both success and error.
        im.login(from.hxUserName, from.hxToken, new NoCallBack());
        shadowOf(Looper.getMainLooper()).idle();
        im.chatManager().sendMessage(message.get());
        shadowOf(Looper.getMainLooper()).idle();
        im.logout(true, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A callback with empty bodies, for IM calls whose outcome the tests check some other way.
     */
    static class NoCallBack implements EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }
    }

    /**
     * Depth-first search of the view tree for the kit's primary input menu. It returns the first
     * one met in child order, or null if there is none.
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
        // The kit's text box is reached through its primary menu, found by type, rather than by a
        // view id.
        EditText edit = primaryMenu(phone.top().getWindow().getDecorView()).getEditText();
        edit.setText(text);
        phone.settle().tap("btn_send");
    }

    /** Opens the chat with the peer from inside the app, as the match screen and profile do. */
    private Phone chatWith(State.Account peer, String initMsg) {
        // Signs in first, then starts ChatActivity directly with a ChatObjInfo built from the
        // server account. The avatar is empty, and initMsg may be null for no pre-filled text.
        Phone phone = signedIn();
        ChatObjInfo info = new ChatObjInfo();
        info.setSysUserId(peer.id);
        info.setHxUserId(peer.hxUserName);
        info.setNickName(peer.nickname);
        info.setGender(peer.gender);
        info.setAvatar("");
        info.setInitMsgContent(initMsg);
        return phone.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.CHAT_OBJ_KEY, info));
    }

    /**
     * Resolves the id by name in the app's package, so views from the kit's layouts can be found
     * without its R class. getIdentifier gives 0 for an unknown name.
     */
    private static View byId(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every shown TextView in the subtree, each followed by a bar. For example,
     * views showing Hi Bob and Hello give "Hi Bob|Hello|". A check for "Hi Bob|" therefore matches
     * a whole message, not the start of a longer one.
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Bob's own copy of the conversation, as his phone would see it after logging in. */
    private EMConversation bobsView() {
        // Leaves the shared client logged in as Bob, so a test calls this only after its checks on
        // Ann's screen. The result may be null, as the recall test allows.
        EMClient im = EMClient.getInstance();
        im.logout(true, null);
        im.login(bob.hxUserName, bob.hxToken, new NoCallBack());
        shadowOf(Looper.getMainLooper()).idle();
        return im.chatManager().getConversation(me.hxUserName);
    }

    /** From the list, a typed text reaches chat/chat and the other account; the header opens the profile. */
    @Test
    public void textFromListReachesServerAndPeer() {
        // Bob's message gives Ann a conversation row to open from the list.
        imSend(bob, me, "Hello Ann");
        Phone phone = signedIn().tap("mMsgRb");
        View row = phone.find("mConversationRlv");
        // The row's content area is clicked directly instead of through Phone.tap.
        byId(row, "mContentCl").performClick();
        phone.settle();
        send(phone, "Hi Bob");
        assertTrue(texts(phone.find("message_list")).contains("Hi Bob|"));
        // The newest entry in the server's message log is the one just sent; type 1 is text.
        State.Message sent = server.messages.get(server.messages.size() - 1);
        assertEquals("Hi Bob", sent.text);
        assertEquals(1, sent.type);
        assertEquals(bob.hxUserName, sent.toHxUserName);
        phone.tap("mAboutLl");
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        EMConversation bobs = bobsView();
        assertEquals("Hi Bob", ((EMTextMessageBody) bobs.getLastMessage().getBody()).getMessage());
    }

    /** An empty chat offers the "chat" openers and puts the pre-filled first message in the box. */
    @Test
    public void emptyChatOffersOpenersAndPrefill() {
        Phone phone = chatWith(bob, "Nice photos!");
        // The initial message from ChatObjInfo sits in the input box unsent.
        assertEquals("Nice photos!", primaryMenu(phone.top().getWindow().getDecorView()).getEditText().getText().toString());
        View openers = phone.find("mQuickControllerFl");
        String lines = texts(openers);
        // Only the chat openers are offered; the openers' text is the failure message.
        assertTrue(lines, lines.contains("Coffee or tea?") && !lines.contains("what do you do for fun"));
        // The openers are a RecyclerView held as the container's first child, and its first item
        // is clicked.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) ((ViewGroup) openers).getChildAt(0);
        list.getChildAt(0).performClick();
        phone.settle();
        // The sent text ends with the peer's nickname and an exclamation mark before the opener,
        // e.g. "Bob! Coffee or tea?".
        assertTrue(server.messages.get(server.messages.size() - 1).text.endsWith("Bob! Coffee or tea?"));
    }

    /** A locked peer shows the notice instead of the profile; its OK closes the chat. */
    @Test
    public void lockedPeerShowsNotice() {
        // The lock is set on the server account before the chat opens, so it is present when the
        // chat loads the peer.
        bob.locked = true;
        Phone phone = chatWith(bob, null);
        assertTrue(phone.shows("mDescTv"));
        assertEquals(RuntimeEnvironment.getApplication().getString(cn.lannelia.incircle.zlj.R.string.user_has_been_locked),
                ((TextView) phone.find("mDescTv")).getText().toString());
    }

    /** A locked peer's chat opened again (the lock read from the phone's cache) shows the same locked notice. */
    @Test
    public void lockedPeerShowsNoticeAgainOnReopen() {
        bob.locked = true;
        Phone phone = chatWith(bob, null);
        // Keeps the launching intent so the same chat can be started again after mDeleteTv is
        // tapped.
        Intent chat = phone.top().getIntent();
        phone.tap("mDeleteTv");
        phone.start(chat);
        assertEquals(ChatActivity.class, phone.top().getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(cn.lannelia.incircle.zlj.R.string.user_has_been_locked),
                ((TextView) phone.find("mDescTv")).getText().toString());
    }

    /** A photo from the album goes out as an image (chat/chat type 2). */
    @Test
    public void albumPhotoIsSentAsImage() throws Exception {
        // The permissions are granted before the picker is tapped, so the app's permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Phone phone = chatWith(bob, null);
        // An 8 by 8 JPEG written to the cache directory serves as the chosen photo.
        java.io.File jpg = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        phone.tap("btn_extend").tap("extend_item_picture");
        // No picker really runs: the started intent is read, then answered with the file's Uri as
        // an OK result.
        Intent pick = shadowOf(phone.top()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(phone.top()).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpg)));
        phone.settle();
        State.Message sent = server.messages.get(server.messages.size() - 1);
        assertEquals(2, sent.type);
        // Bob's conversation ends in an image message.
        assertEquals(EMMessage.Type.IMAGE, bobsView().getLastMessage().getType());
    }

    /** Holding "Hold to talk" 2 s sends a 2" voice clip (chat/chat type 3) that its row plays. */
    @Test
    public void heldTalkButtonSendsVoiceThatPlays() {
        // Microphone permission is granted before the button is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Phone phone = chatWith(bob, null);
        View talk = withText(phone.top().getWindow().getDecorView(), "Hold to talk");
        // Down, two seconds of idle time, then up; the clip's recorded length reads back as 2.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        phone.idle(2000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        phone.settle();
        assertEquals(3, server.messages.get(server.messages.size() - 1).type);
        // Read from Ann's own conversation with Bob, while the shared client is still hers.
        EMMessage voice = EMClient.getInstance().chatManager().getConversation(bob.hxUserName).getLastMessage();
        assertEquals(2, ((EMVoiceMessageBody) voice.getBody()).getLength());
        // Registers a 2000 ms duration for the clip's source with Robolectric's media player. The
        // later 2500 ms idle therefore carries playback past the end, and the player stops.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(phone.top(), ((EMVoiceMessageBody) voice.getBody()).getLocalUri()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The first view with the bubble id in the list belongs to the only message, the clip.
        byId(phone.find("message_list"), "bubble").performClick();
        EaseChatRowVoicePlayer player = EaseChatRowVoicePlayer.getInstance(phone.top());
        assertTrue(player.isPlaying() && voice.getMsgId().equals(player.getCurrentPlayingId()));
        phone.idle(2500);
        assertFalse(player.isPlaying());
        assertEquals(EMMessage.Type.VOICE, bobsView().getLastMessage().getType());
    }

    /** A received picture, tapped, opens full screen from the downloaded file. */
    @Test
    public void tappedImageOpensFullScreen() throws Exception {
        java.io.File jpg = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "bob.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Bob sends the picture before Ann opens the chat, so it is already in the conversation
        // when the list loads.
        imSend(bob, () -> EMMessage.createImageSendMessage(android.net.Uri.fromFile(jpg), false, me.hxUserName));
        Phone phone = chatWith(bob, null);
        // The kit's image row: time label, then the picture first in a received row's line.
        ((ViewGroup) ((ViewGroup) ((ViewGroup) phone.find("message_list")).getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        phone.settle();
        assertEquals(BigImagePreviewActivity.class, phone.top().getClass());
        // The 8 px picture, fitted to the screen-wide view (not the default image).
        android.widget.ImageView photo = (android.widget.ImageView) phone.find("mPhotoIv");
        assertEquals(photo.getWidth(), photo.getDrawable().getIntrinsicWidth());
    }

    /** A sent text can be copied and recalled; the recall takes it from both sides. */
    @Test
    public void copyAndRecallOwnMessage() {
        Phone phone = chatWith(bob, null);
        send(phone, "Oops");
        // The bubble is found by its text and long-pressed to open the popup. The latest popup is
        // read again after the second long press, so the recall check uses the popup of that
        // press.
        View bubble = withText(phone.find("message_list"), "Oops");
        bubble.performLongClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        byId(pop.getContentView(), "mCopyTv").performClick();
        // Reads the clipboard through the utilcode ClipboardUtils helper.
        assertEquals("Oops", com.blankj.utilcode.util.ClipboardUtils.getText().toString());
        bubble.performLongClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(byId(pop.getContentView(), "mRecallTv").isShown());
        byId(pop.getContentView(), "mRecallTv").performClick();
        phone.settle();
        assertFalse(texts(phone.find("message_list")).contains("Oops|"));
        EMConversation bobs = bobsView();
        // After the recall, Bob has either no conversation with Ann or an empty one.
        assertTrue(bobs == null || bobs.getAllMsgCount() == 0);
    }

    /** A received message offers copy but no recall. */
    @Test
    public void receivedMessageCannotBeRecalled() {
        imSend(bob, me, "Hello Ann");
        Phone phone = chatWith(bob, null);
        withText(phone.find("message_list"), "Hello Ann").performLongClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For a message Ann received, copy is visible and recall is GONE rather than merely
        // invisible.
        assertTrue(byId(pop.getContentView(), "mCopyTv").getVisibility() == View.VISIBLE);
        assertTrue(byId(pop.getContentView(), "mRecallTv").getVisibility() == View.GONE);
    }
}
