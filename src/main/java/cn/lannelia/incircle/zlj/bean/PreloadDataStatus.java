/*
 * Two flags record whether the IP-based region check and the update check have already run; the
 * no-argument constructor leaves both false, and nothing here resets them.
 */
package cn.lannelia.incircle.zlj.bean;

public class PreloadDataStatus {
    // 是否检测过通过IP获得的地区和当前地区是否一致
    private boolean checkIpLocation;

    // 是否进行过软件更新检测
    private boolean softUpdate;

    public boolean isCheckIpLocation() {
        return checkIpLocation;
    }

    public void setCheckIpLocation(boolean checkIpLocation) {
        this.checkIpLocation = checkIpLocation;
    }

    public boolean isSoftUpdate() {
        return softUpdate;
    }

    public void setSoftUpdate(boolean softUpdate) {
        this.softUpdate = softUpdate;
    }

    public PreloadDataStatus() {
    }

    /**
     * Arguments come in field order: the IP region check first, then the update check.
     */
    public PreloadDataStatus(boolean checkIpLocation, boolean softUpdate) {
        this.checkIpLocation = checkIpLocation;
        this.softUpdate = softUpdate;
    }
}
