// Stand-in for CardStackView's SwipeableMethod: how cards may be swiped. The app only uses
// AutomaticAndManual (by swipe() and by finger), which is what the stand-in does.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual
}
