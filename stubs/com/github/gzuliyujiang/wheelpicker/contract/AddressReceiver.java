// Stand-in for AndroidPicker's (gzuliyujiang) AddressReceiver: gets the provinces a loader read.
package com.github.gzuliyujiang.wheelpicker.contract;

import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.List;

public interface AddressReceiver {

    void onAddressReceived(List<ProvinceEntity> data);
}
