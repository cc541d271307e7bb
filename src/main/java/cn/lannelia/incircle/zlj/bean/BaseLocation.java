package cn.lannelia.incircle.zlj.bean;

/**
 * Base of the location levels shown in the location lists: the name and whether the row is
 * checked.
 */
public class BaseLocation {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
