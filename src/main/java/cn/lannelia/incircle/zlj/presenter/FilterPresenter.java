/*
 * Holds a location service created in the constructor. updateLocation runs a locate-and-sync only
 * when the service reports it has not yet synced. getProvinceId reads the cached location.
 */
package cn.lannelia.incircle.zlj.presenter;

import cn.lannelia.incircle.zlj.presenter.contact.FilterContact;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;

import com.library.zldbaselibrary.presenter.BasePresenter;

public class FilterPresenter extends BasePresenter<FilterContact.View>
    implements FilterContact.Presenter {

  private final LocationService mLocationService;

  public FilterPresenter() {
    mLocationService = new LocationServiceCNImpl();
  }

  public void updateLocation() {
    if (mLocationService.isSynced()) {
      return;
    }
    mLocationService.locationAndSyncToServer();
  }

  public long getProvinceId() {
    return mLocationService.getCachedLocation().getProvinceId();
  }

}
