package cn.lannelia.incircle.zlj.bean.resp;

/**
 * Data of a one-key log-in reply with code 300 (number not registered yet).
 */
public class OneKeyLoginResp {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
