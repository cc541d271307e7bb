/*
 * Checks that ApiBaseParams.encrypt builds the request JSON from the stored login info and app
 * details and encrypts it so it can be read back.
 */
package cn.lannelia.incircle.zlj.bean.req;

import static org.junit.Assert.assertEquals;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiBaseParamsTest {

    /** The form field `code` is the request's JSON, AES encrypted; read back with the same key it is whole. */
    @Test
    public void encryptReadsBackWithTheSameKey() {
        // Stored login info supplies the body's token and user_id: "tok" and 42 here.
        Hawk.put("O_LOGIN_INFO", new LoginInfo(42, "tok", "hxTok", "hx42"));
        String code = new ApiBaseParams().encrypt();
        // The code is a hex string of AES CBC data with PKCS7 padding; decrypting with the key and
        // IV bytes given here yields the JSON text.
        String json = new String(EncryptUtils.decryptHexStringAES(code, "YOUR_AES_KEY_16B".getBytes(),
                "AES/CBC/PKCS7Padding", "YOUR_AES_IV_16BY".getBytes()));
        JsonObject body = new Gson().fromJson(json, JsonObject.class);
        assertEquals("android", body.get("platform").getAsString());
        // package_name is the app's package, and platform is always "android".
        assertEquals("cn.lannelia.incircle.zlj", body.get("package_name").getAsString());
        assertEquals("tok", body.get("token").getAsString());
        assertEquals(42, body.get("user_id").getAsInt());
        assertEquals("default", body.get("channel").getAsString());
    }
}
