/*
 * Tests the phone-number login screen against the in-memory server. codeSent ticks the agreement,
 * types the number and requests a code. Each test then reads the code the server issued and types
 * it or a different one. A known number lands on the main screen, and an unknown one goes to
 * sign-up with the number passed along. The resend button is checked by letting simulated time
 * pass.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** PhoneNumberLoginActivity: SMS code, 60 s resend, unknown number to sign-up, wrong code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberLoginSmsTest {
    private static final String NUMBER = "13800000003";
    private State server;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        // Stores the agreement flag before any screen starts; codeSent still ticks mAgreementCb on
        // the screen itself.
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
    }

    private Phone codeSent() {
        // Each Phone call returns the same phone, so the start, the tick, the number and the code
        // request chain in order.
        return new Phone().start(PhoneNumberLoginActivity.class).tap("mAgreementCb").type("mPhoneEt", NUMBER).tap("mVerifyCodeTv");
    }

    @Test
    public void smsCodeLogsAKnownNumberIn() {
        server.addAccount(NUMBER, "Cat", 2);
        Phone phone = codeSent();
        // The code is read from the server state, not a fixed value, so the test does not depend
        // on how codes are made.
        phone.type("mPwdEt", server.smsCode(NUMBER)).tap("mLoginTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(server.requests.contains("login/loginByPhoneCode 1"));
    }

    @Test
    public void resendIsOfferedAfterSixtySeconds() {
        Phone phone = codeSent();
        String first = server.smsCode(NUMBER);
        TextView resend = (TextView) phone.find("mVerifyCodeTv");
        // The button is disabled right after the code is sent. It is still disabled after 40 s of
        // idle time and enabled after 11 s more.
        assertFalse(resend.isEnabled());
        phone.idle(40000);
        assertFalse(resend.isEnabled());
        phone.idle(11000);
        assertTrue(resend.isEnabled());
        assertEquals("Get code", resend.getText().toString());
        phone.tap("mVerifyCodeTv");
        // A second request issues a new code that differs from the first.
        assertNotEquals(first, server.smsCode(NUMBER));
    }

    @Test
    public void unknownNumberGoesToSignUp() {
        Phone phone = codeSent();
        phone.type("mPwdEt", server.smsCode(NUMBER)).tap("mLoginTv");
        assertEquals(SignUpActivity.class, phone.top().getClass());
        // The typed number is handed to sign-up as the PHONE_NUMBER extra.
        assertEquals(NUMBER, phone.top().getIntent().getStringExtra("PHONE_NUMBER"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        server.addAccount(NUMBER, "Cat", 2);
        Phone phone = codeSent();
        // Picks a code that always differs from the issued one: 222222 if the issued code is
        // 111111, otherwise 111111.
        String wrong = server.smsCode(NUMBER).equals("111111") ? "222222" : "111111";
        phone.type("mPwdEt", wrong).tap("mLoginTv");
        assertEquals(PhoneNumberLoginActivity.class, phone.top().getClass());
        // The screen stays on login, and the toast carries the server's error text.
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
    }
}
