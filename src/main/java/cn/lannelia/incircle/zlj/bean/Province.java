package cn.lannelia.incircle.zlj.bean;

/**
 * A top-level entry of assets/location.json, listed by the filter screen.
 */
public class Province extends BaseLocation {

    private final int id;

    public Province(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
