/*
 * A city row in the location lists, adding its own id and its state's id to BaseLocation.
 */
package cn.lannelia.incircle.zlj.bean;

public class City extends BaseLocation {

    private long id;
    private long stateId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }
}
