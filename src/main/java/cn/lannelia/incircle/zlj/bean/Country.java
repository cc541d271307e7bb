/*
 * A country row in the location lists, adding its id and ISO code to BaseLocation's name and
 * checked flag.
 */
package cn.lannelia.incircle.zlj.bean;

public class Country extends BaseLocation {

    private long id;
    private String iso;

    public Country() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
