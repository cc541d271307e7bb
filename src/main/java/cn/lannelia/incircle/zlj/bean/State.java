/*
 * A state row in the location lists, adding its id, code and owning country's id and ISO code to
 * BaseLocation; only the id has a getter.
 */
package cn.lannelia.incircle.zlj.bean;

public class State extends BaseLocation {

    private long id;
    private String code;
    private long countryId;
    private String countryIso;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }
}
