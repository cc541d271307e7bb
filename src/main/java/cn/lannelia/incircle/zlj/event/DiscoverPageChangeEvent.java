package cn.lannelia.incircle.zlj.event;

/**
 * Switches the discover page to a tab: 0 likes me, 1 top picks.
 */
public class DiscoverPageChangeEvent {

    private int index;

    public DiscoverPageChangeEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
