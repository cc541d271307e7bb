/*
 * Groups mail-related settings from one response: a FreeVipEmailConfig under contact_us_email, a
 * FeedbackEmailConfig under email_us_config, and an int praise flag. The flag is stored as sent
 * but exposed as a boolean that is true only for 1. When the server sends nothing,
 * FreeVipEmailConfig's title and subtitle getters substitute app string resources, which ties
 * those two getters to the application that Utils provides.
 */
package cn.lannelia.incircle.zlj.bean.resp;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;

public class EmailConfigResp {

    @SerializedName("contact_us_email")
    private FreeVipEmailConfig freeVipEmailConfig;
    @SerializedName("email_us_config")
    private FeedbackEmailConfig feedbackEmailConfig;

    /**
     * Any value other than 1, including 0, 2 or a missing key, reads as false through getIsPraise.
     */
    @SerializedName("is_app_store_comment")
    private int isPraise;

    /**
     * The setter takes the raw int while this getter returns a boolean, so the original number
     * cannot be read back.
     */
    public boolean getIsPraise() {
        return isPraise == 1;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public EmailConfigResp(FreeVipEmailConfig freeVipEmailConfig, FeedbackEmailConfig feedbackEmailConfig, int isPraise) {
        this.freeVipEmailConfig = freeVipEmailConfig;
        this.feedbackEmailConfig = feedbackEmailConfig;
        this.isPraise = isPraise;
    }

    public EmailConfigResp() {
    }

    public FreeVipEmailConfig getFreeVipEmailConfig() {
        return freeVipEmailConfig;
    }

    public void setFreeVipEmailConfig(FreeVipEmailConfig freeVipEmailConfig) {
        this.freeVipEmailConfig = freeVipEmailConfig;
    }

    public FeedbackEmailConfig getFeedbackEmailConfig() {
        return feedbackEmailConfig;
    }

    public void setFeedbackEmailConfig(FeedbackEmailConfig feedbackEmailConfig) {
        this.feedbackEmailConfig = feedbackEmailConfig;
    }

    public static class FeedbackEmailConfig {
        @SerializedName("email_us")
        private String mailUs;
        @SerializedName("email_us_additional_content")
        private String mailUsAdditionalContent;

        public String getMailUs() {
            return mailUs;
        }

        public void setMailUs(String mailUs) {
            this.mailUs = mailUs;
        }

        public String getMailUsAdditionalContent() {
            return mailUsAdditionalContent;
        }

        public void setMailUsAdditionalContent(String mailUsAdditionalContent) {
            this.mailUsAdditionalContent = mailUsAdditionalContent;
        }

        public FeedbackEmailConfig(String mailUs, String mailUsAdditionalContent) {
            this.mailUs = mailUs;
            this.mailUsAdditionalContent = mailUsAdditionalContent;
        }

        public FeedbackEmailConfig() {
        }
    }

    public static class FreeVipEmailConfig {

        /**
         * Has no SerializedName, so with default Gson naming it is read from a key named email.
         */
        private String email;
        @SerializedName("email_content")
        private String content;

        @SerializedName("email_us_title")
        private String emailUsTitle;
        @SerializedName("email_us_sub_title")
        private String emailUsSubTitle;

        /**
         * Named subject in Java but read from email_title, which is a separate key from
         * email_us_title.
         */
        @SerializedName("email_title")
        private String subject;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public FreeVipEmailConfig(String email, String content, String emailUsTitle, String emailUsSubTitle, String subject) {
            this.email = email;
            this.content = content;
            this.emailUsTitle = emailUsTitle;
            this.emailUsSubTitle = emailUsSubTitle;
            this.subject = subject;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEmailUsTitle() {
            // An empty string counts the same as null, so a blank server value still shows the
            // resource text. The string is looked up on every call through Utils.getApp().
            return TextUtils.isEmpty(emailUsTitle) ? Utils.getApp().getString(R.string.mail_us_get_free_vip_title) : emailUsTitle;
        }

        public void setEmailUsTitle(String emailUsTitle) {
            this.emailUsTitle = emailUsTitle;
        }

        public String getEmailUsSubTitle() {
            // Follows the same fallback rule as the title, using its own resource string.
            return TextUtils.isEmpty(emailUsSubTitle) ? Utils.getApp().getString(R.string.mail_us_and_get_free_vip) : emailUsSubTitle;
        }

        public void setEmailUsSubTitle(String emailUsSubTitle) {
            this.emailUsSubTitle = emailUsSubTitle;
        }
    }
}
