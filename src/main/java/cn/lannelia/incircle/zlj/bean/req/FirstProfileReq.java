/*
 * Request body for the first profile step. It sends height, occupation, body_type and education as
 * integers next to the inherited shared fields.
 */
package cn.lannelia.incircle.zlj.bean.req;

import com.google.gson.annotations.SerializedName;

public class FirstProfileReq extends ApiBaseParams{

    private int height;
    private int occupation;
    @SerializedName("body_type")
    private int bodyType;
    private int education;

    /**
     * All four values stay 0 here, and Gson sends those zeros rather than leaving the keys out.
     */
    public FirstProfileReq() {

    }

    /**
     * Takes the values in the order height, occupation, bodyType, education. All four are ints, so
     * the compiler cannot catch arguments passed in a swapped order.
     */
    public FirstProfileReq(int height, int occupation, int bodyType, int education) {
        this.height = height;
        this.occupation = occupation;
        this.bodyType = bodyType;
        this.education = education;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getBodyType() {
        return bodyType;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }
}
