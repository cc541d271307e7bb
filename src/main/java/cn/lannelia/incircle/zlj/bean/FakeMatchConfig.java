/*
 * Plain holder for match settings kept separately for two flows, meet and top picks. Each flow has
 * a list of integer positions, an unlimited flag, a cycle length and a matched count. The two
 * matched counts have getters but no setters, so apart from reflection-based mapping they only get
 * values through the eight-argument constructor and otherwise stay 0.
 */
package cn.lannelia.incircle.zlj.bean;

import java.util.List;

public class FakeMatchConfig {

    // 拟假匹配
    private List<Integer> meetFakeMatchPositions;
    // top picks拟假匹配
    private List<Integer> topPickFakesMatchPositions;
    // meet匹配是否不限次数
    private boolean meetUnlimited;
    // top picks匹配是否不限次数
    private boolean topPicksUnlimited;
    // meet不限次数周期
    private int meetUnlimitedCycle;
    // top picks不限次数周期
    private int topPicksUnlimitedCycle;
    // meet不限次数匹配数量
    private int meetUnlimitedMatchedCount;
    // top picks不限次数匹配数量
    private int topPicksUnlimitedMatchedCount;

    public FakeMatchConfig() {
    }

    /**
     * Each pair of parameters goes meet first, then top picks: position lists, unlimited flags,
     * cycles, matched counts. Swapping two arguments of the same type still compiles.
     */
    public FakeMatchConfig(List<Integer> meetFakeMatchPositions, List<Integer> topPickFakesMatchPositions, boolean meetUnlimited, boolean topPicksUnlimited, int meetUnlimitedCycle, int topPicksUnlimitedCycle, int meetUnlimitedMatchedCount, int topPicksUnlimitedMatchedCount) {
        // The lists are stored as references, so later changes to the caller's list show through
        // the getters.
        this.meetFakeMatchPositions = meetFakeMatchPositions;
        this.topPickFakesMatchPositions = topPickFakesMatchPositions;
        this.meetUnlimited = meetUnlimited;
        this.topPicksUnlimited = topPicksUnlimited;
        this.meetUnlimitedCycle = meetUnlimitedCycle;
        this.topPicksUnlimitedCycle = topPicksUnlimitedCycle;
        this.meetUnlimitedMatchedCount = meetUnlimitedMatchedCount;
        this.topPicksUnlimitedMatchedCount = topPicksUnlimitedMatchedCount;
    }

    /**
     * Returns the stored list itself, which is null after the no-argument constructor unless a
     * setter was called.
     */
    public List<Integer> getMeetFakeMatchPositions() {
        return meetFakeMatchPositions;
    }

    public void setMeetFakeMatchPositions(List<Integer> meetFakeMatchPositions) {
        this.meetFakeMatchPositions = meetFakeMatchPositions;
    }

    public List<Integer> getTopPickFakesMatchPositions() {
        return topPickFakesMatchPositions;
    }

    public void setTopPickFakesMatchPositions(List<Integer> topPickFakesMatchPositions) {
        this.topPickFakesMatchPositions = topPickFakesMatchPositions;
    }

    public boolean isMeetUnlimited() {
        return meetUnlimited;
    }

    public void setMeetUnlimited(boolean meetUnlimited) {
        this.meetUnlimited = meetUnlimited;
    }

    public boolean isTopPicksUnlimited() {
        return topPicksUnlimited;
    }

    public void setTopPicksUnlimited(boolean topPicksUnlimited) {
        this.topPicksUnlimited = topPicksUnlimited;
    }

    public int getMeetUnlimitedCycle() {
        return meetUnlimitedCycle;
    }

    public void setMeetUnlimitedCycle(int meetUnlimitedCycle) {
        this.meetUnlimitedCycle = meetUnlimitedCycle;
    }

    public int getTopPicksUnlimitedCycle() {
        return topPicksUnlimitedCycle;
    }

    public void setTopPicksUnlimitedCycle(int topPicksUnlimitedCycle) {
        this.topPicksUnlimitedCycle = topPicksUnlimitedCycle;
    }

    public int getMeetUnlimitedMatchedCount() {
        return meetUnlimitedMatchedCount;
    }

    public int getTopPicksUnlimitedMatchedCount() {
        return topPicksUnlimitedMatchedCount;
    }
}
