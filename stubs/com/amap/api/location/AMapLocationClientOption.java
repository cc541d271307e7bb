// Stand-in for AMap location SDK's AMapLocationClientOption: the options the app sets. The
// stand-in client always reports once per startLocation, which is what these options ask for.
package com.amap.api.location;

public class AMapLocationClientOption {
    private boolean mOnceLocation;
    private boolean mOnceLocationLatest;
    private boolean mMockEnable = true;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        mOnceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }
}
