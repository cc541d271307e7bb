/*
 * Event telling receivers whether a user-detail update changed the interested setting; the flag is
 * fixed at construction unless the setter changes it.
 */
package cn.lannelia.incircle.zlj.event;

public class UserDetailUpdateSuccessEvent {

    private boolean isChangeInterested;

    public UserDetailUpdateSuccessEvent(boolean isChangeInterested) {
        this.isChangeInterested = isChangeInterested;
    }

    public boolean isChangeInterested() {
        return isChangeInterested;
    }

    public void setChangeInterested(boolean changeInterested) {
        isChangeInterested = changeInterested;
    }
}
