package cn.lannelia.incircle.zlj.bean.resp;

/**
 * A suggested opening line. content may hold the placeholder {{$other_nickname}}; level tells
 * where the line is offered, e.g. "matched".
 */
public class RecommendChatResp {

    private static final String NICKNAME_PLACEHOLDER = "{{$other_nickname}}";

    private String level;
    private String content;
    /**
     * content as a format pattern, with the placeholder turned into " %s"; made by
     * formatContent().
     */
    private String formatContent;

    public String getLevel() {
        return level;
    }

    /**
     * Prepares the line once, before the list is cached. A literal "%" in the content stays
     * literal.
     */
    public void formatContent() {
        formatContent = content.replace("%", "%%").replace(NICKNAME_PLACEHOLDER, " %s");
    }

    /**
     * The line addressed to nickName, e.g. "Hi,{{$other_nickname}}" gives "Hi, Ann" (the same
     * rule as DayRecommend.buildChatContent). formatContent() must have run.
     */
    public String getContent(String nickName) {
        return String.format(formatContent, nickName);
    }
}
