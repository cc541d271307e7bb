/*
 * Drives SignUpActivity under Robolectric for a number the test server already lists as verified,
 * tapping and typing through its two pager pages and then the album and crop screens. freshInstall
 * builds the server, marks the agreement accepted, grants storage and camera permissions and only
 * then starts the activity with the number as PHONE_NUMBER. The helpers are called in the order
 * aboutMe, avatarFromAlbum, birthday, because the second page's views are reached only after the
 * first page's next button. Each test then checks the top activity, visible views, toasts or the
 * account stored under NUMBER.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.SPUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.host.ShadowFdImageDecoder;
import cn.lannelia.incircle.zlj.ui.fragment.SignUpFragment1;
import cn.lannelia.incircle.zlj.ui.fragment.SignUpFragment3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import server.State;

/** SignUpActivity (reached from an unknown number): both steps, the upload, and the app's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFdImageDecoder.class)
public class SignUpFlowTest {
    /**
     * The same constant is put on the verified list, sent as the PHONE_NUMBER extra and used to
     * look up the created account, so all three stay in step.
     */
    private static final String NUMBER = "13800000005";
    private State server;
    private Phone phone;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
        // The list is changed while holding the State object's monitor, the same lock that any
        // other code synchronizing on the server takes.
        synchronized (server) {
            server.verifiedPhones.add(NUMBER);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The activity starts after the server, the agreement flag and the permissions are set, so
        // its startup already finds them.
        phone = new Phone().start(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class)
                .putExtra("PHONE_NUMBER", NUMBER));
    }

    /** Taps a view of one page of the pager (the other page's views of the same name stay attached). */
    private void tapIn(Class<? extends Fragment> page, int id) {
        // Both pages stay attached and share view ids, so a plain lookup by id could reach the
        // hidden page. Clicking inside each fragment of the requested class avoids that. Nothing
        // is clicked when no such fragment exists.
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) f.requireView().findViewById(id).performClick();
        }
        phone.settle();
    }

    private void aboutMe(String nickname) {
        // Picking female here is what the full sign-up test later sees stored as gender 2. The
        // location view opens a picker that mDoneTv confirms.
        phone.tap("mMyGenderFemaleRb").type("mNickNameEt", nickname).tap("mLocationTv").tap("mDoneTv");
        tapIn(SignUpFragment1.class, R.id.mNextIv);
    }

    private void birthday() {
        tapIn(SignUpFragment3.class, R.id.mBirthdayTv);
        phone.tap("mDoneTv");
    }

    /** The album is another app: it hands back a photo of the user. */
    private void avatarFromAlbum() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        // Seed 1 yields the same 600 by 720 opaque image on every run. 0xff000000 sets full alpha,
        // and nextInt(0xffffff) supplies the colour bits.
        Bitmap bitmap = Bitmap.createBitmap(600, 720, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 600; x++) bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tapIn(SignUpFragment3.class, R.id.mAddAvatarCiv);
        phone.find("mAlbum").performClick();
        Activity signUp = phone.top();
        // The album tap must start an ACTION_PICK for a result. The test answers it as the album
        // would, with RESULT_OK and the photo's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        phone.settle();
        // A picked photo goes through the crop screen, and mCropTv confirms it back to sign-up.
        assertEquals(CropImageActivity.class, phone.top().getClass());
        phone.tap("mCropTv");
    }

    @Test
    public void signUpCreatesTheAccountAndLandsInMain() throws IOException {
        aboutMe("Eve");
        avatarFromAlbum();
        birthday();
        phone.type("mAboutYouEt", "I like hiking");
        tapIn(SignUpFragment3.class, R.id.mNextIv);
        assertEquals(MainActivity.class, phone.top().getClass());
        // The account exists only after the final next, so finding it by number shows that the
        // server created it with the entered fields.
        State.Account eve = server.accountByPhone(NUMBER);
        assertEquals("Eve", eve.nickname);
        assertEquals(2, eve.gender);
        assertEquals("I like hiking", eve.about);
        assertTrue(eve.avatarKey, eve.avatarKey.startsWith("avatar/"));
    }

    /** Step 2 shows no rejected-avatar mask, close button or note before a photo was refused. */
    @Test
    public void stepTwoShowsNoRejectionBeforeAPhoto() {
        aboutMe("Eve");
        assertTrue(phone.shows("mAddAvatarCiv"));
        assertFalse(phone.shows("mErrorMaskIv"));
        assertFalse(phone.shows("mErrorMaskCloseIv"));
        assertFalse(phone.shows("mAvatarDesc"));
    }

    /** The day wheel follows the chosen year: February 29 in a leap year, February 28 at most in another. */
    @Test
    public void februaryDaysFollowTheChosenYear() {
        aboutMe("Eve");
        // The year wheel's position 0 is the year 18 years back, and positions count down from
        // there, so position youngest - year selects that year. With youngest at 2006, position 6
        // picks 2000. Month position 1 is February.
        int youngest = Calendar.getInstance().get(Calendar.YEAR) - 18;
        for (int year : new int[]{2000, 2001}) {
            tapIn(SignUpFragment3.class, R.id.mBirthdayTv);
            ((WheelPicker) phone.find("mYearPicker")).setSelectedItemPosition(youngest - year);
            ((WheelPicker) phone.find("mMonthPicker")).setSelectedItemPosition(1);
            ((WheelDayPicker) phone.find("mDayPicker")).setSelectedDay(29);
            phone.tap("mDoneTv");
            // Day 29 is asked for in both years. 2000 keeps it, while 2001 shows the 28th, the
            // last day of that February.
            assertEquals(year == 2000 ? "2000-02-29" : "2001-02-28", ((TextView) phone.find("mBirthdayTv")).getText().toString());
        }
    }

    @Test
    public void emptyNicknameIsRefused() {
        phone.tap("mMyGenderFemaleRb");
        // Pressing next with a gender but no nickname must toast the required-nickname text and
        // leave the first page showing.
        tapIn(SignUpFragment1.class, R.id.mNextIv);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sign_up_nickname_is_required),
                ShadowToast.getTextOfLatestToast());
        assertTrue(phone.shows("mNickNameEt"));
    }

    /** Without a photo the registration is refused (-111) and the app asks for one again. */
    @Test
    public void missingAvatarIsRefusedAndAskedAgain() {
        aboutMe("Eve");
        birthday();
        // No avatar was chosen, so the registration is refused and the activity stays on its
        // failure view.
        tapIn(SignUpFragment3.class, R.id.mNextIv);
        assertEquals(SignUpActivity.class, phone.top().getClass());
        assertEquals("Please add a photo of yourself", ((TextView) phone.find("mFailedDescTv")).getText().toString());
        assertNull(server.accountByPhone(NUMBER));
        phone.tap("mRetryTv");
        assertTrue(phone.shows("mAlbum"));
    }
}
