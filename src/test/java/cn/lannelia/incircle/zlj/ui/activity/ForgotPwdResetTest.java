/*
 * Runs the e-mail reset of ForgotPwdActivity against a fake server: a code is sent and typed, a
 * new password is set, and a normal password login must then succeed. freshInstall stores the
 * agreement flag so the later login is not stopped by it, and gives the account a known e-mail and
 * old password so each test can tell whether the password changed.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.ForgotFragment3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** ForgotPwdActivity (nothing in the app starts it; started by name): reset by e-mail code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdResetTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        me = server.addAccount("13800000004", "Dee", 2);
        me.email = "dee@example.com";
        me.password = "oldpass1";
    }

    /**
     * Shared first step: types the account's e-mail and taps send, leaving the phone on the code
     * entry.
     */
    private Phone codeSent() {
        return new Phone().start(ForgotPwdActivity.class).type("mEmailEt", "dee@example.com").tap("mSendBtn");
    }

    @Test
    public void resetByEmailCodeThenLogInWithTheNewPassword() {
        Phone phone = codeSent();
        // The code is read from the fake server for this address, so the test never depends on a
        // fixed value.
        phone.type("mVerifyPiv", server.emailCode("dee@example.com"));
        phone.type("mNewPwdEt", "newpass1").type("mNewPwd2Et", "newpass1").find("mNewPwd2Et");
        // The next arrow is clicked on the ForgotFragment3 view itself instead of being tapped by
        // name; settle then lets the reset call finish before the password is checked.
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForgotFragment3) f.requireView().findViewById(R.id.mNextIv).performClick();
        }
        phone.settle();
        assertEquals("newpass1", me.password);
        assertTrue(server.requests.contains("verify/resetPasswordByCode 1"));

        // The "#1" names pick the dialog's views, which come after the screen's views of the same
        // names.
        phone = new Phone().start(GetStartedActivity.class).tap("mAccountLoginTv").tap("mAgreementCb#1")
                .type("mAccountEt", "13800000004").type("mPwdEt", "newpass1").tap("mLoginTv#1");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    @Test
    public void wrongCodeStaysOnTheCodeStep() {
        Phone phone = codeSent();
        // Picks a code sure to differ from the real one: 2222 if the server's code is 1111,
        // otherwise 1111.
        String wrong = server.emailCode("dee@example.com").equals("1111") ? "2222" : "1111";
        phone.type("mVerifyPiv", wrong);
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.shows("mVerifyPiv"));
        assertEquals("oldpass1", me.password);
    }

    @Test
    public void unknownEmailGetsNoCode() {
        // No account has this address, so the phone must stay on the e-mail step with the send
        // button still shown.
        Phone phone = new Phone().start(ForgotPwdActivity.class).type("mEmailEt", "nobody@example.com").tap("mSendBtn");
        assertEquals("No account uses this e-mail", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.shows("mSendBtn"));
    }
}
