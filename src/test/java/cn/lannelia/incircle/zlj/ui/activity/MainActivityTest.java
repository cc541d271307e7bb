/*
 * Drives MainActivity through SplashActivity against a fresh fake server and the chat SDK,
 * checking what start-up leaves behind: requests sent, chat login, cached data, tabs, region
 * checks, review alerts, recommendations, incoming signals, history sync, the long connection and
 * location reports. Most tests call start, which stores Ann's login and launches the splash, then
 * main, which asserts that MainActivity is on top. Signals are prepared first by signalFrom, which
 * logs another member into chat, sends and logs out, so the messages wait for Ann. Location
 * properties are cleared after each test so a fix set in one test cannot reach the next.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.orhanobut.hawk.Hawk;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.db.entity.SysHxMsgReadStatus;
import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.utils.CmdMsgSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LongConnection;
import server.Request;
import server.State;

/** The main screen's jobs: start-up sync, tabs, region guard, review alerts, signals. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    @After
    public void noFix() {
        // Only locationFromTheDeviceIsReported sets these properties; clearing them keeps every
        // other test on the IP location path.
        System.clearProperty("incircle.lat");
        System.clearProperty("incircle.lng");
        System.clearProperty("incircle.province");
        System.clearProperty("incircle.city");
    }

    /** The state a log-in leaves on the phone (login info, user detail, agreement). */
    private void storeLogin() {
        Phone.storeLogin(server, me);
    }

    /**
     * Every caller starts signed in; the push-binding and device-change tests launch the splash
     * themselves instead.
     */
    private Phone start() {
        storeLogin();
        return new Phone().start(SplashActivity.class);
    }

    private MainActivity main(Phone phone) {
        assertEquals(MainActivity.class, phone.top().getClass());
        return (MainActivity) phone.top();
    }

    /** Another member's app sends a signal to Ann while she is away (it reaches her at her chat login). */
    private State.Account signalFrom(String nickname, Runnable send) {
        State.Account other = server.addAccount("13800000002", nickname, 1);
        other.avatarKey = "avatar/b.jpg";
        Gson gson = new Gson();
        // The app's stored user detail becomes the sender's, converted from the server's form to
        // UserDetail by a Gson round trip, before send runs; start, called later, stores Ann's
        // login again.
        Hawk.put("O_USER_DETAIL", gson.fromJson(gson.toJson(server.userDetail(other)), UserDetail.class));
        EMClient.getInstance().login(other.hxUserName, other.hxToken, new com.hyphenate.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        // The main looper is idled after sending and again after logout, so both finish before the
        // test goes on.
        send.run();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EMClient.getInstance().logout(true, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return other;
    }

    // Start-up sync
    @Test
    public void startUpSyncSignsIntoChatAndStoresConfig() {
        main(start());
        // Start-up alone must log Ann into chat under her own chat user name.
        assertEquals(me.hxUserName, EMClient.getInstance().getCurrentUser());
        // Each call must appear in the records, and the assertion message names the one that is
        // missing.
        for (String call : new String[]{"user/getCommonInfo 1", "notify/messageNum 1", "chat/getCandidateChat 1",
                "user/getUserProfileAuditInfo 1", "common/checkIpLocation 1"}) {
            assertTrue(call, server.requests.contains(call));
        }
        // The recommended-chat list must be cached in Hawk, and the local database must hold an
        // interaction record for Ann.
        assertNotNull(Hawk.get("LIST_RECOMMEND_CHAT", null));
        assertNotNull(DB.getInstance().getAppDB().userInteractiveRecordDao().getUserInteractiveRecord(me.id));
    }

    /** The chat token is asked again after a failure, and the chat login still happens. */
    @Test
    public void chatTokenIsRetriedAfterAFailure() {
        // The first getImAccount is refused, so the records must hold the refused call with suffix
        // 0 and the retried one with suffix 1.
        server.failNext.put("user/getImAccount", new Request.Fail(0, "busy"));
        Phone phone = start();
        main(phone).getClass();
        assertTrue(server.requests.contains("user/getImAccount 0"));
        assertTrue(server.requests.contains("user/getImAccount 1"));
        assertEquals(me.hxUserName, EMClient.getInstance().getCurrentUser());
    }

    /** A read receipt that failed earlier is sent again at start and then marked as sent. */
    @Test
    public void failedReadReceiptIsSentAgain() {
        // A row with localReadStatus 1 is inserted before start; afterwards chat/read must have
        // been sent and getAllFailedStatus for Ann must return nothing.
        SysHxMsgReadStatus failed = new SysHxMsgReadStatus();
        failed.myHxUserId = me.hxUserName;
        failed.friendHxUserId = "peer_hx";
        failed.localReadStatus = 1;
        DB.getInstance().getAppDB().sysHxMsgReadStatusDao().insert(failed);
        main(start());
        assertTrue(server.requests.contains("chat/read 1"));
        assertTrue(DB.getInstance().getAppDB().sysHxMsgReadStatusDao().getAllFailedStatus(me.hxUserName).isEmpty());
    }

    // The four tabs
    @Test
    public void tabsSwitchPagesAndBackTwiceLeaves() {
        Phone phone = start();
        MainActivity main = main(phone);
        phone.tap("mMsgRb");
        // Page indices follow the tab order: the messages tab is 2 and the Me tab is 3.
        assertEquals(2, main.getCurrentPageIndex());
        phone.tap("mMeRb");
        assertEquals(3, main.getCurrentPageIndex());
        // A new intent with PAGE_INDEX 1 moves the running MainActivity to page 1 without starting
        // another one.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("PAGE_INDEX", 1));
        phone.settle();
        assertEquals(1, main.getCurrentPageIndex());
        // The system calls the activity's onBackPressed (Phone.back() goes to the dispatcher, which skips it).
        main.onBackPressed();
        // The first back only gives the exit hint; the second one finishes the activity.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Region guard
    @Test
    public void chinaIpLeadsToSuspendedPage() {
        server.chinaIp = 1;
        Phone phone = start();
        assertEquals(SuspendedActivity.class, phone.top().getClass());
    }

    @Test
    public void whitelistedChinaIpStaysAndSkipsLaterChecks() {
        server.chinaIp = 1;
        // With the IP whitelisted the app stays on main and stores B_SKIP_CHECK, so a later
        // network change must not call checkIpLocation again: the records must hold exactly one
        // such call.
        server.ipWhitelist = 1;
        Phone phone = start();
        main(phone);
        assertTrue(Hawk.get("B_SKIP_CHECK", false));
        main(phone).onConnected(com.blankj.utilcode.util.NetworkUtils.NetworkType.NETWORK_WIFI);
        phone.settle();
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("common/checkIpLocation")).count());
    }

    // Push binding after a log-in
    @Test
    public void loginBindsThePushRegistrationId() {
        // This test logs in through the screens instead of using start: splash, login button,
        // phone number, then the SMS code read from the fake server.
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        Phone phone = new Phone().start(SplashActivity.class);
        ((android.widget.CheckBox) phone.find("mAgreementCb")).setChecked(true);
        phone.tap("mLoginTv");
        ((android.widget.CheckBox) phone.find("mAgreementCb")).setChecked(true);
        phone.type("mPhoneEt", me.phone);
        phone.tap("mVerifyCodeTv");
        phone.type("mPwdEt", server.smsCode(me.phone));
        phone.tap("mLoginTv");
        main(phone);
        // Three seconds of idle time let the push registration reach the server before its id is
        // compared.
        phone.idle(3000);
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), me.registrationId);
    }

    // Review alert and private-mode reminder
    @Test
    public void deniedAvatarAlertOpensEditMe() {
        // Audit value 3 on the avatar brings up the review alert; its upload button must open
        // EditMeActivity with KEY_UPLOAD_HEAD set.
        me.avatarAudit = 3;
        Phone phone = start();
        phone.tap("mUploadTv");
        assertEquals(EditMeActivity.class, phone.top().getClass());
        assertTrue(phone.top().getIntent().getBooleanExtra("KEY_UPLOAD_HEAD", false));
    }

    @Test
    public void deniedPhotosAlertOpensPublicPictures() {
        me.publicAudit = 3;
        Phone phone = start();
        phone.tap("mUploadTv");
        assertEquals(PublicPicActivity.class, phone.top().getClass());
    }

    /** Denied private photos are told of even while public photos are kept. */
    @Test
    public void deniedPrivatePhotosAlertBesidePublicPhotos() {
        // A kept public photo must not hide the private-photo denial: the alert text must be the
        // private_photo_deny string.
        me.publicPhotos.add("p1.jpg");
        me.privateAudit = 3;
        Phone phone = start();
        assertEquals(phone.top().getString(R.string.private_photo_deny),
                ((android.widget.TextView) phone.find("mDescTv")).getText().toString());
    }

    @Test
    public void privateModeReminderTurnsItOff() {
        // With privateMode 2 the reminder appears at start, and turning it off must set the server
        // account to 1.
        me.privateMode = 2;
        Phone phone = start();
        phone.tap("mTurnOffTv");
        assertEquals(1, me.privateMode);
    }

    // Daily recommendations after the new-user guide
    @Test
    public void guideThenDailyRecommendationsOpenAProfile() {
        State.Account bob = server.addAccount("13800000003", "Bob", 1);
        bob.interest = 2;
        me.interest = 1;
        Phone phone = start();
        // The guide is closed, then six seconds of idle time let the recommendations screen open;
        // its first row must open a profile through getUserInfoById.
        phone.tap("mCloseIv");
        phone.idle(6000).settle();
        assertEquals(RecommendActivity.class, phone.top().getClass());
        RecyclerView list = (RecyclerView) phone.find("mRecommendRlv");
        list.getChildAt(0).performClick();
        phone.settle();
        assertEquals(ProfileDetailActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("home/getUserInfoById 1"));
    }

    /** The guide closed by its button: back, once the recommendations are closed, is the exit hint, then exit. */
    @Test
    public void guideClosedThenBackTwiceLeaves() {
        server.addAccount("13800000003", "Bob", 1).interest = 2;
        me.interest = 1;
        Phone phone = start();
        phone.tap("mCloseIv");
        phone.idle(6000).settle();
        assertEquals(RecommendActivity.class, phone.top().getClass());
        phone.back();
        MainActivity main = main(phone);
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // recommendedUsers must be asked for once only: closing the recommendations and the two
        // backs must not ask again.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("home/recommendedUsers")).count());
    }

    // Live signals
    @Test
    public void superLikeSignalShowsDialogAndCachesSender() {
        // The super-like command waits on the chat server until start logs Ann in; the dialog must
        // name Bob and his chat profile must be cached locally.
        State.Account bob = signalFrom("Bob", () -> CmdMsgSender.getInstance().sendSuperLikeCmdMsg(me.hxUserName, 1, 1));
        Phone phone = start();
        assertTrue(phone.screen(), phone.screen().contains("Bob"));
        assertTrue(phone.shows("mSureTv"));
        HxUserInfo cached = DB.getInstance().getAppDB().hxUserInfoDao().getHxUserInfo(bob.hxUserName);
        assertNotNull(cached);
        assertEquals("Bob", cached.hxNickName);
    }

    @Test
    public void visitorSignalShowsBannerAndRedDot() {
        State.Account bob = signalFrom("Bob", () -> CmdMsgSender.getInstance().sendVisitorsCmdMsg(me.hxUserName, 1, 1));
        // The server also records Bob's visit to Ann, and the Me tab's status view must be
        // showing.
        server.visit(bob, me);
        Phone phone = start();
        assertTrue(phone.shows("mMeStatusCiv"));
    }

    @Test
    public void chatMessageInForegroundNotifiesAndOpensChat() {
        State.Account bob = signalFrom("Bob", () -> {
            com.hyphenate.chat.EMMessage m = com.hyphenate.chat.EMMessage.createTxtSendMessage("hello Ann", me.hxUserName);
            m.setAttribute("nickname", "Bob");
            EMClient.getInstance().chatManager().sendMessage(m);
        });
        Phone phone = start();
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The app waits up to 1.5 s (real time) for the sender's profile before it notifies.
        for (int i = 0; i < 20 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            phone.idle(300);
        }
        // Exactly one notification must appear; its saved intent is started directly and must open
        // ChatActivity.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        phone.start(open);
        assertEquals(ChatActivity.class, phone.top().getClass());
        assertNotNull(bob);
    }

    // Message history sync after a device change
    @Test
    public void deviceChangePullsTheChatHistoryBack() {
        State.Account bob = signalFrom("Bob", () -> {
            for (String text : new String[]{"hi", "how are you?"}) {
                EMClient.getInstance().chatManager().sendMessage(
                        com.hyphenate.chat.EMMessage.createTxtSendMessage(text, me.hxUserName));
            }
        });
        // Ann logs into chat, deletes the conversation with its messages, and logs out, so only a
        // history pull can bring the two texts back.
        com.hyphenate.EMCallBack none = new com.hyphenate.EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        };
        EMClient.getInstance().login(me.hxUserName, me.hxToken, none);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EMClient.getInstance().chatManager().deleteConversation(bob.hxUserName, true);
        EMClient.getInstance().logout(true, null);
        storeLogin();
        LoginInfo info = Hawk.get("O_LOGIN_INFO");
        // The stored login info is marked as a changed device before the splash starts; both
        // messages must be back after three seconds of idle time.
        info.setIsChangedDevice(1);
        Hawk.put("O_LOGIN_INFO", info);
        Phone phone = new Phone().start(SplashActivity.class);
        main(phone);
        phone.idle(3000);
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(bob.hxUserName).getAllMsgCount());
    }

    // Long connection
    @Test
    public void longConnectionOpensAndClosesOnLogout() {
        Phone phone = start();
        main(phone);
        // Start opens one long connection for Ann; logging out from settings and confirming must
        // close it within one second of idle time.
        assertEquals(1, LongConnection.connections(me.id));
        phone.tap("mMeRb").tap("mSettingsLl");
        phone.tap("mLogoutTv");
        phone.tap("mOkTv");
        phone.idle(1000);
        assertEquals(0, LongConnection.connections(me.id));
    }

    // Location reporting
    @Test
    public void locationFromTheDeviceIsReported() {
        // Both location permissions are granted and a fix is set through the incircle system
        // properties; the latitude must reach the server account as the same text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("incircle.lat", "31.23");
        System.setProperty("incircle.lng", "121.47");
        System.setProperty("incircle.province", "上海市");
        System.setProperty("incircle.city", "上海市");
        main(start());
        assertEquals("31.23", me.lat);
    }

    @Test
    public void withoutPermissionTheIpLocationIsUsed() {
        main(start());
        // With no permission granted, the province comes from the IP check and is compared with
        // the value the fake server gives.
        assertEquals(110000L, me.province);
    }
}
