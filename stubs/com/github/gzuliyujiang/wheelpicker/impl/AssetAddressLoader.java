// Stand-in for AndroidPicker's (gzuliyujiang) AssetAddressLoader: reads the named asset file,
// parses it with the given parser and hands the provinces to the receiver on the main looper,
// after the caller returns. A file that cannot be read or parsed gives an empty list.
package com.github.gzuliyujiang.wheelpicker.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.github.gzuliyujiang.wheelpicker.utility.AddressJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AssetAddressLoader {

    private final Context context;
    private final String path;

    public AssetAddressLoader(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void loadJson(AddressReceiver receiver, AddressJsonParser parser) {
        List<ProvinceEntity> provinces;
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            provinces = parser.parseData(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("AssetAddressLoader", "Cannot load " + path, e);
            provinces = new ArrayList<>();
        }
        List<ProvinceEntity> result = provinces;
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAddressReceived(result));
    }
}
