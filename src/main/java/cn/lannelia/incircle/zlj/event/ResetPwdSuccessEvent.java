package cn.lannelia.incircle.zlj.event;

/**
 * The password of the account with this e-mail has been reset.
 */
public class ResetPwdSuccessEvent {

    private String newPwd;
    private String email;

    public ResetPwdSuccessEvent(String newPwd, String email) {
        this.newPwd = newPwd;
        this.email = email;
    }
}
