// Stand-in for CardStackView's StackFrom: the edge the cards behind the top one peek out from.
// The app only uses Top.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    Top
}
