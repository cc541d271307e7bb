/*
 * Request body with five profile traits, each an int option code, sent under ethnicity, eye_color,
 * hair_color, drinking and smoking.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class SecondProfileReq extends ApiBaseParams {

    private int ethnicity;
    @SerializedName("eye_color")
    private int eyeColor;
    @SerializedName("hair_color")
    private int hairColor;
    private int drinking;
    private int smoking;

    /**
     * Stores each code as given; the server sets what each number means.
     */
    public SecondProfileReq(int ethnicity, int eyeColor, int hairColor, int drinking, int smoking) {
        this.ethnicity = ethnicity;
        this.eyeColor = eyeColor;
        this.hairColor = hairColor;
        this.drinking = drinking;
        this.smoking = smoking;
    }
}
