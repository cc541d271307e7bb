/*
 * Walks the identity-verification flow from the Me tab: the verify screen, the camera screen,
 * cropping, and the upload that puts the account under review. Every test starts with a fresh
 * server, an account for Ann and a single front-facing camera registered with the camera manager's
 * shadow. Bitmaps are handled by ShadowMirroredBitmap. Assertions read the account's verifyStatus
 * and verifyPhoto, toasts and screen texts.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.host.ShadowMirroredBitmap;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import server.Request;
import server.State;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMirroredBitmap.class)
public class VerifyActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        // The phone has a front camera.
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // The camera is registered as id "1" with LENS_FACING_FRONT only. Having no back lens is
        // what switchWithoutBackLensKeepsTheFrontCamera depends on.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    /**
     * Reads a view's text by its name. The cast throws ClassCastException if the view is not a
     * TextView.
     */
    private String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** A pose selfie from the camera, cropped and uploaded; the Me tab then shows it under review. */
    @Test
    public void poseSelfieIsSentForReview() {
        Phone phone = MeTab.signedIn(server, me).tap("mVerifyLl").tap("mGoToVerifyTv");
        assertEquals(VerifyActivity.class, phone.top().getClass());
        phone.tap("mGetVerifyTv");
        assertEquals(VerifyCameraActivity.class, phone.top().getClass());
        // mTakePhotoCiv takes the shot and mConfirmIv accepts it, which opens the crop screen.
        phone.tap("mTakePhotoCiv").tap("mConfirmIv");
        assertEquals(CropImageActivity.class, phone.top().getClass());
        phone.tap("mCropTv");
        assertEquals(VerifyActivity.class, phone.top().getClass());
        assertTrue(phone.shows("mRetakeTv"));
        // The second mGetVerifyTv uploads the cropped photo. mDoneTv then returns to MainActivity,
        // where status 1 shows as Processing.
        phone.tap("mGetVerifyTv").tap("mDoneTv");
        assertEquals(1, me.verifyStatus);
        assertTrue(me.verifyPhoto, me.verifyPhoto != null && !me.verifyPhoto.isEmpty());
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("Processing", text(phone, "mVerifyStateTv"));
    }

    /** A refused upload without data shows the server's message and keeps the screen. */
    @Test
    public void refusedUploadShowsTheMessage() {
        // Only the next identityAuthenticate call fails, with code 0 and a message, so the upload
        // at the end of the chain is the one refused.
        server.failNext.put("user/identityAuthenticate", new Request.Fail(0, "Try later"));
        Phone phone = MeTab.signedIn(server, me).tap("mVerifyLl").tap("mGoToVerifyTv").tap("mGetVerifyTv");
        phone.tap("mTakePhotoCiv").tap("mConfirmIv").tap("mCropTv").tap("mGetVerifyTv");
        assertEquals("Try later", Phone.toast());
        assertEquals(VerifyActivity.class, phone.top().getClass());
        // The status stays 0, so the refusal left the account unchanged.
        assertEquals(0, me.verifyStatus);
    }

    /** With only a front lens, switching camera says so and the front camera still takes the photo. */
    @Test
    public void switchWithoutBackLensKeepsTheFrontCamera() {
        Phone phone = MeTab.signedIn(server, me).tap("mVerifyLl").tap("mGoToVerifyTv").tap("mGetVerifyTv");
        phone.tap("mSwitchCameraIv");
        // Switching finds no back lens, so it toasts this text and leaves the front camera open
        // for the shot.
        assertEquals("Cannot open the camera", Phone.toast());
        phone.tap("mTakePhotoCiv").tap("mConfirmIv");
        assertEquals(CropImageActivity.class, phone.top().getClass());
    }

    /** A rejected photo (status 3) opens verification directly, showing the failure and a retake. */
    @Test
    public void rejectedPhotoShowsFailureAndRetake() {
        // The status is set before sign-in, so the Me tab sees the rejected state and opens
        // VerifyActivity straight away, without the intro step.
        me.verifyStatus = 3;
        Phone phone = MeTab.signedIn(server, me).tap("mVerifyLl");
        assertEquals(VerifyActivity.class, phone.top().getClass());
        assertTrue(phone.shows("mVerifyFailedTitleTv"));
        assertEquals("Retake my photo", text(phone, "mGetVerifyTv"));
        phone.tap("mGetVerifyTv");
        assertEquals(VerifyCameraActivity.class, phone.top().getClass());
    }
}
