package cn.lannelia.incircle.zlj.bean;

/**
 * A message of the team notification page.
 */
public class TeamMsg {

    private String msg;

    public TeamMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
