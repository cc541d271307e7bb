/*
 * Covers the splash screen's first-start agreement, its update prompts and the codes that end a
 * session, each test on a fresh test server. Tests set KEY_AGREEMENT, the server's update fields
 * or the account's state before starting SplashActivity, since startup reads them. They then check
 * the top activity, started intents, the stored login and the recorded requests. A null top
 * activity means the app has finished.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.orhanobut.hawk.Hawk;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Server;
import server.State;

/** First start (agreement links, refusing, the update prompt) and the session-ending codes that route elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SplashAgreementUpdateSessionTest {
    private State server;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
    }

    private State.Account signedIn() {
        State.Account me = server.addAccount("13800000001", "Ann", 2);
        Phone.storeLogin(server, me);
        return me;
    }

    @Test
    public void agreementLinksOpenTermsAndPrivacyPages() {
        Phone phone = new Phone().start(SplashActivity.class);
        TextView text = (TextView) phone.find("mAgreementTv");
        // The agreement text must hold exactly two clickable spans, terms first and privacy
        // second. Each opens WebActivity with a URL built on Server.url().
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        phone.settle();
        assertEquals(WebActivity.class, phone.top().getClass());
        assertTrue(phone.top().getIntent().getStringExtra("URL").startsWith(Server.url() + "index/webpage/useragreement?"));
        // Back returns to the splash, so the second link is clicked from the same text view.
        phone.back();
        links[1].onClick(text);
        phone.settle();
        assertTrue(phone.top().getIntent().getStringExtra("URL").startsWith(Server.url() + "index/webpage/privacypolicy?"));
    }

    @Test
    public void refusingTheAgreementQuitsAndAsksAgainNextTime() {
        Phone phone = new Phone().start(SplashActivity.class);
        phone.tap("mNoTv");
        // Refusing leaves no activity open, keeps the agreement flag false and sends no app-open
        // request. A new start therefore asks again.
        assertNull(phone.top());
        assertFalse(SPUtils.getInstance().getBoolean("KEY_AGREEMENT", false));
        assertFalse(server.requests.contains("common/openApp 1"));
        assertTrue(new Phone().start(SplashActivity.class).shows("mAgreeTv"));
    }

    @Test
    public void optionalUpdateWaitsForTheUserThenGoesOn() {
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        // Status 3 is the optional update. Startup stays on the prompt, even after 6000 ms idle,
        // until the user cancels.
        server.updateStatus = 3;
        server.updateContent = "Version 1.2 is out";
        Phone phone = new Phone().start(SplashActivity.class).idle(6000);
        assertEquals(SplashActivity.class, phone.top().getClass());
        assertEquals("Version 1.2 is out", ((TextView) phone.find("mNotificationContentTv")).getText().toString());
        phone.tap("mCancelTv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
    }

    /** Back from the store after an optional update, the app goes on. */
    @Test
    public void optionalUpdateGoesOnAfterReturningFromTheStore() {
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        server.updateStatus = 3;
        server.updateUrl = "https://play.google.com/store/apps/details?id=cn.lannelia.incircle.zlj";
        Phone phone = new Phone().start(SplashActivity.class);
        phone.tap("mGotItTv");
        // Got it must hand the updateUrl to another app as a VIEW intent.
        assertTrue(phone.screen(), phone.screen().contains("opens another app: android.intent.action.VIEW " + server.updateUrl));
        // The store covers the app, and the user comes back from it.
        Activity splash = phone.top();
        // Calling pause, stop, restart, start and resume by hand reproduces leaving for the store
        // and coming back. That return is what lets the optional update go on to GetStarted.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(splash);
        host.callActivityOnStop(splash);
        host.callActivityOnRestart(splash);
        host.callActivityOnStart(splash);
        host.callActivityOnResume(splash);
        phone.settle();
        assertEquals(GetStartedActivity.class, phone.top().getClass());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        // Status 4 is the forced update. The button still opens the store, but cancel quits the
        // app instead of going on.
        server.updateStatus = 4;
        server.updateUrl = "https://play.google.com/store/apps/details?id=cn.lannelia.incircle.zlj";
        Phone phone = new Phone().start(SplashActivity.class);
        // The view is clicked directly rather than through tap, so the store intent can be read
        // next from the activity's shadow.
        phone.find("mGotItTv").performClick();
        assertEquals(server.updateUrl, shadowOf(phone.top()).getNextStartedActivity().getDataString());
        phone.tap("mCancelTv");
        assertNull(phone.top());
    }

    /** Signed in on another phone: the old session gets -10022, the chat signs out too. */
    @Test
    public void signInElsewhereEndsSessionAndChat() {
        State.Account me = signedIn();
        // Logging the same account in again on the server makes the stored session stale, so the
        // splash's userDetail call gets -10022.
        server.login(me);
        // The chat client is signed in first, so a null current user at the end shows that the app
        // signed it out.
        EMClient.getInstance().login(me.hxUserName, me.hxToken, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("user/userDetail -10022"));
        assertNull(Hawk.get("O_LOGIN_INFO", null));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void lockedAccountOpensLockedScreenWithReason() {
        State.Account me = signedIn();
        // The lock fields are set on the server's account before start, so the splash routes to
        // LockedActivity and shows the reason text.
        me.locked = true;
        me.lockReasonText = "Spam messages";
        me.lockUntilText = "2030-01-01";
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(LockedActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("Spam messages"));
    }
}
