package cn.lannelia.incircle.zlj.bean;

/**
 * A permission request as shown in the permission hint dialog. permission holds one or more
 * Android permission names separated by ",", and is also the Hawk key under which a refusal is
 * remembered.
 */
public class Permission {

    private String permission;
    private String title;
    private String useDesc;
    private int icon;

    public Permission(String permission, String title, String useDesc, int icon) {
        this.permission = permission;
        this.title = title;
        this.useDesc = useDesc;
        this.icon = icon;
    }

    public String getPermission() {
        return permission;
    }

    public String getTitle() {
        return title;
    }

    public String getUseDesc() {
        return useDesc;
    }

    public int getIcon() {
        return icon;
    }
}
