package cn.lannelia.incircle.zlj.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import server.State;

/** What the Me-tab tests share: a signed-in start on the Me tab and a gallery pick. */
public final class MeTab {
    private MeTab() {
    }

    /**
     * Stores the account's log-in as the app does, starts the app and opens the Me tab. The
     * phone's user has allowed the camera and photos.
     */
    public static Phone signedIn(State server, State.Account me) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.storeLogin(server, me);
        return new Phone().start(SplashActivity.class).tap("mMeRb");
    }

    /** The gallery app hands back a photo for the app's ACTION_PICK (a detailed 600x720 JPEG). */
    public static void pick(Phone phone) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gallery" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 720, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[600 * 720];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), 120, random.nextInt(256));
        bitmap.setPixels(pixels, 0, 600, 0, 0, 600, 720);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        phone.photo(photo);
    }
}
