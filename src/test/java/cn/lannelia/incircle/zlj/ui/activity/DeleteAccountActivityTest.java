/*
 * Walks account deletion from Settings: the reason list, the retention page, then a typed confirm
 * word. It checks the server account, the IM session and a later password log-in attempt. A
 * password is set on Ann before each test so that the log-in can be tried after deletion.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hyphenate.chat.EMClient;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** Deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        me.password = "secret77";
    }

    /**
     * Settings, delete account, then the confirm dialog's OK, landing on the reason list.
     */
    private Phone reasons() {
        Phone phone = MeTab.signedIn(server, me).tap("mSettingsLl").tap("mDeleteAccountTv").tap("mOkTv");
        assertEquals(DeleteAccountActivity.class, phone.top().getClass());
        return phone;
    }

    /** Reason, retention page, confirm word: the account is deleted and a later log-in refused. */
    @Test
    public void deleteAndTryToLogInAgain() {
        Phone phone = reasons().tap("mReason7Rb").type("mOtherReasonEt", "Too busy").tap("mSubmitTv");
        assertEquals(DeleteReasonActivity.class, phone.top().getClass());
        // The exact word 删除 is typed before the final delete; the wrong-word test below types
        // "delete" instead and stays on the page.
        phone.tap("mDeleteTrueTv").tap("mDeleteTv").type("mInputEt", "删除").tap("mDeleteTv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        assertTrue(me.deleted);
        // The reason is stored as its number, the typed text and a trailing space: reason 7 with
        // "Too busy" gives "7 Too busy ".
        assertEquals("7 Too busy ", me.deleteReason);
        // Deleting also logs the IM client out.
        assertNull(EMClient.getInstance().getCurrentUser());
        // Logs in with the same phone and password; the app stays on GetStartedActivity and shows
        // the refusal toast.
        phone.tap("mAccountLoginTv").tap("mAgreementCb#1").type("mAccountEt", me.phone).type("mPwdEt", "secret77").tap("mLoginTv#1");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        assertEquals("Wrong phone number or password", Phone.toast());
    }

    /** A wrong confirm word keeps the account. */
    @Test
    public void wrongConfirmWordKeepsTheAccount() {
        Phone phone = reasons().tap("mReason1Rb").tap("mSubmitTv").tap("mDeleteTrueTv").tap("mDeleteTv");
        phone.type("mInputEt", "delete").tap("mDeleteTv");
        assertEquals(DeleteReasonActivity.class, phone.top().getClass());
        assertFalse(me.deleted);
        // The cancel request never reached the server.
        assertFalse(server.requests.contains("user/cancel 1"));
    }

    /** "Other reason" needs its text before going on. */
    @Test
    public void otherReasonNeedsText() {
        Phone phone = reasons().tap("mReason7Rb").tap("mSubmitTv");
        // Reason 7 with no text typed leaves submit on the reason page.
        assertEquals(DeleteAccountActivity.class, phone.top().getClass());
    }
}
