package cn.lannelia.incircle.zlj.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;


import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import server.State;

/** What the Me-tab tests share: a signed-in start on the Me tab, a gallery pick, a swipe of a row. */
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
        Intent request = new Intent(Intent.ACTION_PICK);
        request.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(phone.top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        phone.settle();
    }

    /** A finger's horizontal swipe of the list's row (ItemTouchHelper.LEFT / RIGHT). */
    public static void swipe(Phone phone, String listId, int position, int direction) {
        RecyclerView list = (RecyclerView) phone.find(listId);
        phone.swipe(list.findViewHolderForAdapterPosition(position).itemView, direction == ItemTouchHelper.LEFT ? "left" : "right");
    }
}
