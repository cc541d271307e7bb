// Stand-in for CardStackView's Duration: animation lengths in milliseconds.
package com.yuyakaido.android.cardstackview;

public enum Duration {
    Normal(200),
    Slow(400);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
