/*
 * Covers both login routes of GetStartedActivity against a fresh fake server. The one-tap button
 * is held back until the agreement area is tapped and then leads to the SMS login screen. The
 * account-and-password dialog either opens main or shows the server's refusal. freshInstall stores
 * the agreement flag before any screen starts.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.SPUtils;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** GetStartedActivity: one-tap login (falls back to SMS) and the account + password dialog. */
@RunWith(RobolectricTestRunner.class)
public class GetStartedLoginTest {
    private State server;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
    }

    @Test
    public void oneTapNeedsTheAgreementThenFallsBackToSmsLogin() {
        Phone phone = new Phone().start(GetStartedActivity.class);
        phone.tap("mSignUpTv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        // Without the agreement the tap only raises a popup window and the screen stays where it
        // is.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        phone.tap("mAgreementFl").tap("mSignUpTv");
        assertEquals(PhoneNumberLoginActivity.class, phone.top().getClass());
    }

    /**
     * Opens the dialog, ticks its agreement box, fills both fields and taps its login button; each
     * caller checks where the phone ends up.
     */
    private Phone passwordLogin(String account, String password) {
        Phone phone = new Phone().start(GetStartedActivity.class).tap("mAccountLoginTv");
        // The dialog's views come after the screen's own views of the same names.
        return phone.tap("mAgreementCb#1").type("mAccountEt", account).type("mPwdEt", password).tap("mLoginTv#1");
    }

    @Test
    public void accountAndPasswordLogInToMain() {
        // The password is set on the server account, so only the typed password decides the
        // outcome.
        server.addAccount("13800000002", "Bea", 2).password = "secret1";
        Phone phone = passwordLogin("13800000002", "secret1");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("login/loginByPhonePassword 1"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.addAccount("13800000002", "Bea", 2).password = "secret1";
        Phone phone = passwordLogin("13800000002", "secret2");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        // A wrong password leaves the phone on GetStartedActivity, and the toast carries the
        // server's refusal text.
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
    }
}
