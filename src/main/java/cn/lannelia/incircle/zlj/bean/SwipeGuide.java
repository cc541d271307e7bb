/*
 * Holds five independent boolean flags for swipe guides: one each for the first left and first
 * right swipe, and three named with the numbers 5, 15 and 25. All start false, the constructor
 * sets every one, and each has a plain getter and setter with no other logic.
 */
package cn.lannelia.incircle.zlj.bean;

public class SwipeGuide {

    private boolean firstLeftSwipeGuide = false;

    private boolean firstRightSwipeGuide = false;

    private boolean swipeGuide5 = false;

    private boolean swipeGuide15 = false;

    private boolean swipeGuide25 = false;

    /**
     * Arguments follow field order: left, right, then 5, 15 and 25; all are booleans, so a swapped
     * pair still compiles.
     */
    public SwipeGuide(boolean firstLeftSwipeGuide, boolean firstRightSwipeGuide, boolean swipeGuide5,
                      boolean swipeGuide15, boolean swipeGuide25) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
        this.firstRightSwipeGuide = firstRightSwipeGuide;
        this.swipeGuide5 = swipeGuide5;
        this.swipeGuide15 = swipeGuide15;
        this.swipeGuide25 = swipeGuide25;
    }

    public boolean isFirstLeftSwipeGuide() {
        return firstLeftSwipeGuide;
    }

    public void setFirstLeftSwipeGuide(boolean firstLeftSwipeGuide) {
        this.firstLeftSwipeGuide = firstLeftSwipeGuide;
    }

    public boolean isFirstRightSwipeGuide() {
        return firstRightSwipeGuide;
    }

    public void setFirstRightSwipeGuide(boolean firstRightSwipeGuide) {
        this.firstRightSwipeGuide = firstRightSwipeGuide;
    }

    public boolean isSwipeGuide5() {
        return swipeGuide5;
    }

    public void setSwipeGuide5(boolean swipeGuide5) {
        this.swipeGuide5 = swipeGuide5;
    }

    public boolean isSwipeGuide15() {
        return swipeGuide15;
    }

    public void setSwipeGuide15(boolean swipeGuide15) {
        this.swipeGuide15 = swipeGuide15;
    }

    public boolean isSwipeGuide25() {
        return swipeGuide25;
    }

    public void setSwipeGuide25(boolean swipeGuide25) {
        this.swipeGuide25 = swipeGuide25;
    }
}
