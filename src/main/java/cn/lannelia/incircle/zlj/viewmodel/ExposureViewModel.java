/*
 * Keeps the data behind the exposure list screen: it fetches pages of top exposures, merges them
 * into topExposure, and for non-VIP users swaps server data for a list cached in Hawk until the
 * refresh interval passes. The instance registers with EventBus on construction and must be
 * released to unregister. It both posts and subscribes to AddExposureResp, so a first-page load or
 * a successful purchase leads to onExposureTimeUpdateEvent, which places the current user in the
 * list and cache while the exposure is still valid. switchPrivateMode does nothing until
 * setUserRepository has been called.
 */
package cn.lannelia.incircle.zlj.viewmodel;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.req.AddExposure;
import cn.lannelia.incircle.zlj.bean.req.TopExposureReq;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.net.RequestCallback;
import cn.lannelia.incircle.zlj.repository.InteractiveRepository;
import cn.lannelia.incircle.zlj.repository.UserRepository;
import cn.lannelia.incircle.zlj.utils.AdapterDataList;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 曝光功能专用vm
 */
public class ExposureViewModel extends BaseViewModel {
    private final InteractiveRepository repository;
    /**
     * Optional; the factory does not set it, so switchPrivateMode returns early until a caller
     * supplies it.
     */
    private UserRepository userRepository;

    /**
     * Receives the isPrivateMode value from the server response.
     */
    public MutableLiveData<Integer> switchPrivateModeResult = new MutableLiveData<>();


    public ExposureViewModel(InteractiveRepository repository) {
        this.repository = repository;
        // Pairs with release(): without that unregister call, EventBus keeps this instance
        // reachable and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    public void setUserRepository(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Empty until the first successful load, then replaced with the server's plan list on each
     * load.
     */
    public List<ExposureResp.ExposurePlan> exposurePlans = new ArrayList<>();

    public AdapterDataList<ExposureResp.Exposure> topExposure = new AdapterDataList<>();

    /**
     * First is 1 with an empty message on success; otherwise the server error code and message.
     */
    public MutableLiveData<Pair<Integer, String>> addExposureResult = new MutableLiveData<>();

    public boolean firstLoadSuccess = false;

    /**
     * Reused across calls, so its page survives between loads; only a refresh resets it to 1 here.
     */
    private final TopExposureReq req = new TopExposureReq();

    private final LocationService mLocationService = new LocationServiceCNImpl();

    public void getTopExposure(boolean isRefresh, String position) {
        if (isRefresh) {
            req.setPage(1);
        }
        req.setLimit(30);
        req.setPosition(position);
        req.setCountryId(mLocationService.getCachedLocation().getCountryId());
        isLoading.postValue(true);

        //只有加载第一页时才更新曝光时间
        final boolean isUpdateExposureExpireTime = req.getPage() == 1;
        repository.getTopExposure(req, new RequestCallback<ExposureResp>(this) {
            @Override
            public void onNext(ExposureResp exposureResp) {
                super.onNext(exposureResp);
                firstLoadSuccess = true;

                // For non-VIP users this may be the cached list instead of the server data.
                List<ExposureResp.Exposure> exposureList = parseDataByVipStatusCheck(exposureResp.getExposure());

                if (isRefresh) {
                    ExposureResp.Exposure firstItem = null;
                    //刷新时，保留列表首项
                    if (topExposure.size() > 0) {
                        firstItem = topExposure.get(0);
                    }
                    //重新放置到头部
                    if (firstItem != null) {
                        // Example: shown [A, B, C] and new data [X, Y] gives [A, X, Y].
                        exposureList.add(0, firstItem);
                    }
                    topExposure.changeAllData(exposureList);
                } else {
                    topExposure.addAll(exposureList);
                }

                isLoading.postValue(false);
                // The posted event also reaches onExposureTimeUpdateEvent on this instance, which
                // can move the user into index 1 of the list just built.
                if (isUpdateExposureExpireTime) {
                    AddExposureResp exposureTimeResp = new AddExposureResp();
                    exposureTimeResp.setExposureTime(exposureResp.getAddTime());
                    exposureTimeResp.setExpireTime(exposureResp.getExpireTime());
                    EventBus.getDefault().post(exposureTimeResp);
                }
                exposurePlans = exposureResp.getPlan();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * VIP users get the input unchanged. Others get fresh data only when more than the refresh
     * interval has passed since the stored time, which also replaces the cache. Example: interval
     * 600000, stored 1000000, now 1700000 ms; the gap of 700000 refreshes the cache, while a gap
     * of 500000 would return the cached list. With no stored time the default 0 forces a refresh.
     */
    private List<ExposureResp.Exposure> parseDataByVipStatusCheck(List<ExposureResp.Exposure> oriExposure) {
        if (!FastUserUtil.getInstance().isVip()) {
            //使用本地存储
            long lastCacheTime = Hawk.get("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
            // Server time is scaled by 1000 so it matches the millisecond values stored and
            // compared here.
            long currentTime = App.getInstance().getCurrentServerTime() * 1000L;
            if (currentTime - lastCacheTime > CommonInfo.getInstance().getExposureRefreshInterval()) {
                //刷新本地
                Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", currentTime);
                Hawk.put("LIST_EXPOSURE_LAST_DATA", oriExposure);
            } else {
                // An empty list is returned when nothing was cached yet.
                oriExposure = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
                L.d("使用本地数据");
            }
        }
        return oriExposure;
    }

    /**
     * 构造一个直接添加自己进入曝光的view
     */
    public void buildAddExposureViewData() {
        ExposureResp.Exposure me = new ExposureResp.Exposure();
        // Type 1 marks the add-me entry; no user id is set on it.
        me.setType(1);
        ExposureResp.Exposure.User meUser = new ExposureResp.Exposure.User();
        meUser.setNickName(Utils.getApp().getString(R.string.add_me));
        me.setUser(meUser);

        // Appended after whatever items are already in the list.
        topExposure.add(me);
    }

    /**
     * 开通曝光
     */
    public void addExposure(ExposureResp.ExposurePlan chosenPlan) {
        AddExposure param = new AddExposure();
        // Country comes from the stored location info, not from the location service used when
        // loading the list.
        param.setRegionCountry(Hawk.get("O_LOCATION_INFO", new LocationInfo()).getCountryId());
        param.setGoodsId(chosenPlan.getId());
        repository.addExposure(param, new RequestCallback<AddExposureResp>(this) {
            @Override
            public void onNext(AddExposureResp addExposureResp) {
                super.onNext(addExposureResp);
                // Posting the response runs onExposureTimeUpdateEvent, which inserts the user into
                // the list while the exposure is still valid.
                EventBus.getDefault().post(addExposureResp);

                //扣钱
                UserDetail user = FastUserUtil.getInstance().getUserDetail();
                //钱不可以扣成负数
                user.setCoin(Math.max(0.0F, user.getCoin() - chosenPlan.getPrice()));

                // Tells subscribers that the locally edited user detail changed.
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                addExposureResult.postValue(new Pair<>(1, ""));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Server-side failures go to addExposureResult; any other error goes to the shared
                // requestException.
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    int errorCode = ((ReqException) e).getErrorCode();
                    addExposureResult.postValue(new Pair<>(errorCode, errorMsg));
                } else {
                    requestException.postValue(e);
                }
            }
        });
    }


    /**
     * 将自己加入到曝光列表的第二项
     */
    private void addMeToExposureList() {
        // Matches on user id. An existing entry is swapped into index 1 (or the last index of a
        // shorter list), moving the old item to its place. A new entry is inserted at 1 (or the
        // end of a shorter list), keeping the head item at 0.
        UserDetail user = FastUserUtil.getInstance().getUserDetail();
        //若相应用户存在
        boolean contain = false;
        int index = -1;
        for (int i = 0; i < topExposure.size(); i++) {
            if (topExposure.get(i).getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                index = i;
                contain = true;
                break;
            }
        }
        if (contain) {
            //交换数据项
            Collections.swap(topExposure, index, Math.min(1, topExposure.size() - 1));
        } else {
            ExposureResp.Exposure me = new ExposureResp.Exposure();
            ExposureResp.Exposure.User meUser = new ExposureResp.Exposure.User();
            meUser.setNickName(user.getNickname());
            meUser.setGender(user.getGender());
            meUser.setHxUserName(FastUserUtil.getInstance().getLoginInfo().getHxUserName());
            meUser.setBirthday(user.getBirthday());
            meUser.setId(user.getId());
            meUser.setAvatarUrl(user.getAvatar());
            me.setUserId(user.getId());
            me.setUser(meUser);
            // On an empty list this inserts at index 0.
            topExposure.add(Math.min(1, topExposure.size()), me);
        }
        addMeToCachedExposureData();
    }

    /**
     * 添加自己的曝光数据到缓存数据中
     */
    public void addMeToCachedExposureData() {
        UserDetail user = FastUserUtil.getInstance().getUserDetail();
        if (user.isVip()) {
            return;
        }
        //Vip不需要缓存
        ArrayList<ExposureResp.Exposure> localExposure = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
        boolean contain = false;
        int index = -1;
        for (int j = 0; j < localExposure.size(); j++) {
            if (localExposure.get(j).getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                index = j;
                contain = true;
                break;
            }
        }
        if (contain) {
            //交换数据项
            Collections.swap(localExposure, index, 0);
        } else {
            ExposureResp.Exposure me = new ExposureResp.Exposure();
            ExposureResp.Exposure.User meUser = new ExposureResp.Exposure.User();
            meUser.setNickName(user.getNickname());
            meUser.setGender(user.getGender());
            meUser.setHxUserName(FastUserUtil.getInstance().getLoginInfo().getHxUserName());
            meUser.setBirthday(user.getBirthday());
            meUser.setId(user.getId());
            meUser.setAvatarUrl(user.getAvatar());
            me.setUserId(user.getId());
            me.setUser(meUser);
            localExposure.add(0, me);
        }
        // Writes the edited copy back so the next non-VIP load within the interval shows it.
        Hawk.put("LIST_EXPOSURE_LAST_DATA", localExposure);
    }

    /**
     * Removes only the first matching entry from the displayed list and from the cache. Each loop
     * stops right after removing, so the iteration never advances over the changed list.
     */
    public void removeMySelfExposure() {
        for (ExposureResp.Exposure item : topExposure) {
            if (item.getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                topExposure.remove(item);
                break;
            }
        }
        List<ExposureResp.Exposure> last = Hawk.get("LIST_EXPOSURE_LAST_DATA", null);
        // A missing or empty cache is left untouched.
        if (last == null || last.isEmpty()) {
            return;
        }
        for (ExposureResp.Exposure item : last) {
            if (item.getUserId() == FastUserUtil.getInstance().getUserDetail().getId()) {
                last.remove(item);
                break;
            }
        }
        Hawk.put("LIST_EXPOSURE_LAST_DATA", last);
    }

    public void switchPrivateMode() {
        // Does nothing, and shows no loading state, when no user repository was set.
        if (userRepository == null) return;
        isLoading.postValue(true);
        userRepository.switchPrivateMode(new RequestCallback<PrivateModeResp>(this) {
            @Override
            public void onNext(PrivateModeResp privateModeResp) {
                super.onNext(privateModeResp);
                switchPrivateModeResult.postValue(privateModeResp.getIsPrivateMode());
            }
        });
    }

    /**
     * Receives responses posted by getTopExposure and addExposure, as well as any other poster of
     * this type.
     */
    @Subscribe
    public void onExposureTimeUpdateEvent(AddExposureResp exposureResp) {
        mCurrentExposureStatus = exposureResp;
        if (exposureResp == null) {
            return;
        }
        // Expiry is compared directly with getCurrentServerTime(), which parseDataByVipStatusCheck
        // scales by 1000 for its millisecond values.
        if (exposureResp.getExpireTime() > App.getInstance().getCurrentServerTime()) {
            //曝光还在有效期内 添加自己的曝光项
            addMeToExposureList();
        }
    }

    /**
     * The most recent status passed to onExposureTimeUpdateEvent; it is stored before the null
     * check.
     */
    public AddExposureResp mCurrentExposureStatus;

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }
}
