// Stand-in for CardStackView's CardStackState: whether the stack is idle, dragged or animating.
package com.yuyakaido.android.cardstackview;

public class CardStackState {

    public Status status = Status.Idle;

    public enum Status {
        Idle,
        Dragging,
        SwipeAnimating,
        RewindAnimating;

        public boolean isBusy() {
            return this != Idle;
        }
    }
}
