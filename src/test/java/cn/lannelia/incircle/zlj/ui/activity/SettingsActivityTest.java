package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.orhanobut.hawk.Hawk;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LongConnection;
import server.State;

/** Settings: log out, password, e-mail confirmation, private mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    private Phone settings() {
        Phone phone = MeTab.signedIn(server, me).tap("mSettingsLl");
        assertEquals(SettingsActivity.class, phone.top().getClass());
        return phone;
    }

    /** Log out ends the session, the chat login and the long connection, and opens GetStarted. */
    @Test
    public void logOut() {
        Phone phone = settings();
        int open = LongConnection.connections(me.id);
        assertTrue(open > 0);
        phone.tap("mLogoutTv").tap("mOkTv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("login/logout 1"));
        assertTrue(server.sessions.isEmpty());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(Hawk.get("O_LOGIN_INFO"));
        for (int i = 0; i < 50 && LongConnection.connections(me.id) == open; i++) phone.idle(100);
        assertEquals(open - 1, LongConnection.connections(me.id));
    }

    /** A new password typed twice is stored; the screen closes back to Settings. */
    @Test
    public void changePassword() {
        Phone phone = settings().tap("mPwdTv");
        phone.type("mPwdEt", "secret77").type("mRePwdEt", "secret77").tap("mConfirmTv");
        assertEquals(SettingsActivity.class, phone.top().getClass());
        assertEquals("secret77", me.password);
    }

    /** Two different passwords are refused on the phone: nothing is sent. */
    @Test
    public void differentPasswordsAreNotSent() {
        Phone phone = settings().tap("mPwdTv");
        phone.type("mPwdEt", "secret77").type("mRePwdEt", "secret78").tap("mConfirmTv");
        assertEquals(PwdActivity.class, phone.top().getClass());
        assertEquals("The passwords do not match", Phone.toast());
        assertFalse(server.requests.contains("user/updateUserPassword 1"));
    }

    /** The code sent to the address confirms it; Settings then shows the address. */
    @Test
    public void confirmEmail() {
        Phone phone = settings();
        assertFalse(phone.shows("mConfirmedEmailTv"));
        phone.tap("mConfirmEmailTv").type("mEmailEt", "ann@example.com").tap("mTimeCountTv");
        String code = server.emailCode("ann@example.com");
        phone.type("mCodeEt", code).tap("mConfirmTv").tap("mOkTv");
        assertEquals(SettingsActivity.class, phone.top().getClass());
        assertEquals(2, me.emailVerified);
        assertEquals("ann@example.com", ((TextView) phone.find("mConfirmedEmailTv")).getText().toString());
    }

    /** A wrong code is refused by the server and the screen stays, the address unconfirmed. */
    @Test
    public void wrongEmailCodeIsRefused() {
        Phone phone = settings().tap("mConfirmEmailTv").type("mEmailEt", "ann@example.com").tap("mTimeCountTv");
        String wrong = server.emailCode("ann@example.com").equals("1111") ? "2222" : "1111";
        phone.type("mCodeEt", wrong).tap("mConfirmTv");
        assertEquals(EmailConfirmActivity.class, phone.top().getClass());
        assertEquals(1, me.emailVerified);
        assertEquals("The verification code is wrong", Phone.toast());
    }

    /** Private mode goes on after the confirm dialog, and off with one tap. */
    @Test
    public void privateModeOnAndOff() {
        Phone phone = settings().tap("mPrivateCb");
        assertEquals(1, me.privateMode);
        phone.tap("mTurnOnTv");
        assertEquals(2, me.privateMode);
        assertTrue(((CheckBox) phone.find("mPrivateCb")).isChecked());
        phone.tap("mPrivateCb");
        assertEquals(1, me.privateMode);
        assertFalse(((CheckBox) phone.find("mPrivateCb")).isChecked());
    }

    /** The unreachable private settings screen sends a non-VIP to the VIP offer instead. */
    @Test
    public void privateSettingsAsksNonVipToPay() {
        Phone phone = MeTab.signedIn(server, me).start(PrivateSettingsActivity.class).tap("mPrivateCb").tap("mTurnOnTv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertEquals(1, me.privateMode);
    }
}
