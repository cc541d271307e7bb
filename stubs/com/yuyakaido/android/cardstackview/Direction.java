// Stand-in for CardStackView's Direction: the sides a card can leave or come back by.
package com.yuyakaido.android.cardstackview;

public enum Direction {
    Left,
    Right,
    Top,
    Bottom
}
