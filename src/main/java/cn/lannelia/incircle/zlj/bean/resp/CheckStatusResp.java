/*
 * Response carrying int audit status codes for the avatar, public album, private album and
 * about-me text, plus an avatar-passed flag. hasDeny reports whether any of the four audit
 * statuses is 3.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import com.google.gson.annotations.SerializedName;

public class CheckStatusResp {

    /**
     * Kept apart from the four audit statuses and not considered by hasDeny.
     */
    @SerializedName("is_passed_avatar")
    private int hasPassedAvatar;

    /**
     * The only constructor takes the four audit statuses. hasPassedAvatar is left at 0 and can
     * only be set through its setter.
     */
    public CheckStatusResp(int headCheckStatus, int publicPhotoCheckStatus, int privatePhotoCheckStatus, int aboutMeCheckStatus) {
        this.headCheckStatus = headCheckStatus;
        this.publicPhotoCheckStatus = publicPhotoCheckStatus;
        this.privatePhotoCheckStatus = privatePhotoCheckStatus;
        this.aboutMeCheckStatus = aboutMeCheckStatus;
    }

    /**
     * 头像审核状态       3未通过
     */
    @SerializedName("avatar_url_audit_status")
    private int headCheckStatus;


    /**
     * 公开相册状态
     */
    @SerializedName("public_photo_urlstr_audit_status")
    private int publicPhotoCheckStatus;


    /**
     * 私密相册状态
     */
    @SerializedName("private_photo_urlstr_audit_status")
    private int privatePhotoCheckStatus;

    /**
     * 关于我审核状态
     */
    @SerializedName("personal_info_audit_status")
    private int aboutMeCheckStatus;

    public int getHeadCheckStatus() {
        return headCheckStatus;
    }

    public void setHeadCheckStatus(int headCheckStatus) {
        this.headCheckStatus = headCheckStatus;
    }

    public int getPublicPhotoCheckStatus() {
        return publicPhotoCheckStatus;
    }

    public void setPublicPhotoCheckStatus(int publicPhotoCheckStatus) {
        this.publicPhotoCheckStatus = publicPhotoCheckStatus;
    }

    public int getPrivatePhotoCheckStatus() {
        return privatePhotoCheckStatus;
    }

    public void setPrivatePhotoCheckStatus(int privatePhotoCheckStatus) {
        this.privatePhotoCheckStatus = privatePhotoCheckStatus;
    }

    public int getAboutMeCheckStatus() {
        return aboutMeCheckStatus;
    }

    public void setAboutMeCheckStatus(int aboutMeCheckStatus) {
        this.aboutMeCheckStatus = aboutMeCheckStatus;
    }

    public int getHasPassedAvatar() {
        return hasPassedAvatar;
    }

    public void setHasPassedAvatar(int hasPassedAvatar) {
        this.hasPassedAvatar = hasPassedAvatar;
    }

    /**
     * True when at least one of the four statuses equals 3. For example, statuses 1, 2, 3, 0 give
     * true and 1, 2, 0, 0 give false; other codes, including 0, never count as denied.
     */
    public boolean hasDeny() {
        return headCheckStatus == 3
                || publicPhotoCheckStatus == 3
                || privatePhotoCheckStatus == 3
                || aboutMeCheckStatus == 3;
    }
}
