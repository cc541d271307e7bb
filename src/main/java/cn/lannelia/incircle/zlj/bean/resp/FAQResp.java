package cn.lannelia.incircle.zlj.bean.resp;

/**
 * expand is local list state (whether the answer shows), not part of the reply.
 */
public class FAQResp {

    private int id;
    private String question;
    private String answer;
    private boolean expand;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
