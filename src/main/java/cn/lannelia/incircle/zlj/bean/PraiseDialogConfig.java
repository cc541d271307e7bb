package cn.lannelia.incircle.zlj.bean;

/**
 * Texts of the rate-us dialog, from the "praise_status_2" entry of the common config.
 * freeGiveDay is the number of free VIP days the dialog offers.
 */
public class PraiseDialogConfig {

    private String title;
    private String content;
    private int freeGiveDay;
    private String copyButtonContent;
    private String sureButtonContent;

    public PraiseDialogConfig(String title, String content, int freeGiveDay, String copyButtonContent, String sureButtonContent) {
        this.title = title;
        this.content = content;
        this.freeGiveDay = freeGiveDay;
        this.copyButtonContent = copyButtonContent;
        this.sureButtonContent = sureButtonContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCopyButtonContent() {
        return copyButtonContent;
    }

    public String getSureButtonContent() {
        return sureButtonContent;
    }
}
