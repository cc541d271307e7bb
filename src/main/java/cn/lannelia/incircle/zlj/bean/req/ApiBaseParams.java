/*
 * Base class for the request bodies that extend it. Its field initializers capture the app
 * package, version, channel, locale, device id and the stored login's token and user id when an
 * instance is created. encrypt turns the whole object into Gson JSON and then into AES-encrypted
 * hex. Subclasses add their own fields, which Gson writes next to these inherited ones.
 */
package cn.lannelia.incircle.zlj.bean.req;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;

import java.util.Locale;

public class ApiBaseParams {

    private String platform = "android";
    @SerializedName("package_name")
    private String packageName = getPackageName();
    private String version = getVersion();
    private String channel = getChannel();
    private String language = getLanguage();
    @SerializedName("equipment_id")
    private String equipmentId = getEquipmentId();
    private String country = getCountry();
    private String token = getToken();
    @SerializedName("user_id")
    private int userId = getUserId();

    public ApiBaseParams() {
    }

    /**
     * The initializers still run first, and then the given values replace them. userId is not a
     * parameter, so it keeps the stored login's value.
     */
    public ApiBaseParams(String platform, String packageName, String version, String channel, String language, String equipmentId, String country, String token) {
        this.platform = platform;
        this.packageName = packageName;
        this.version = version;
        this.channel = channel;
        this.language = language;
        this.equipmentId = equipmentId;
        this.country = country;
        this.token = token;
    }

    /**
     * These getters compute live values instead of returning the fields, while Gson serializes the
     * fields. A setter therefore changes what is sent but not what the matching getter returns.
     */
    public String getPackageName() {
        return AppUtils.getAppPackageName();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return AppUtils.getAppVersionName();
    }

    /**
     * Returns default when the channel utility gives null or an empty string.
     */
    public String getChannel() {
        String channel = ChannelUtil.getInstance().getChannel();
        if (TextUtils.isEmpty(channel)) return "default";
        else return channel;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getEquipmentId() {
        return DeviceUtils.getUniqueDeviceId();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Reads the LoginInfo saved under the key O_LOGIN_INFO. With no saved login the token is an
     * empty string, and getUserId below likewise gives 0.
     */
    public String getToken() {
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        if (loginInfo != null) return loginInfo.getToken();
        else return "";
    }

    public void setToken(String token) {
        this.token = token;
    }

    private int getUserId() {
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        if (loginInfo != null) return loginInfo.getUserId();
        else return 0;
    }

    /**
     * Serializes the runtime object, so subclass fields are included. Gson's default settings omit
     * null fields but write primitive zeros. The JSON bytes are encrypted with AES in CBC mode
     * with PKCS7 padding under a fixed key and IV, and the result is returned as a hex string.
     */
    public String encrypt() {
        String json = new Gson().toJson(this);
        return EncryptUtils.encryptAES2HexString(
                json.getBytes(),
                "YOUR_AES_KEY_16B".getBytes(),
                "AES/CBC/PKCS7Padding",
                "YOUR_AES_IV_16BY".getBytes());
    }

    /**
     * Uses the same cipher settings as encrypt() but takes JSON that the caller has already built.
     */
    public String encrypt(String json) {
        return EncryptUtils.encryptAES2HexString(
                json.getBytes(),
                "YOUR_AES_KEY_16B".getBytes(),
                "AES/CBC/PKCS7Padding",
                "YOUR_AES_IV_16BY".getBytes());
    }

    public String getPlatform() {
        return "android";
    }
}
