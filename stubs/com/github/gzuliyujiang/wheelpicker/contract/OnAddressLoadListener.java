// Stand-in for AndroidPicker's (gzuliyujiang) OnAddressLoadListener: told when AddressPicker
// starts reading its address file and given the provinces once they are on the wheels.
package com.github.gzuliyujiang.wheelpicker.contract;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

public interface OnAddressLoadListener {

    void onAddressLoadStarted();

    void onAddressLoadFinished(List<ProvinceEntity> data);
}
