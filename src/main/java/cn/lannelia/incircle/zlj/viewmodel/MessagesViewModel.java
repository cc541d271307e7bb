package cn.lannelia.incircle.zlj.viewmodel;

import android.text.TextUtils;

import cn.lannelia.incircle.zlj.bean.HxUserInfoExt;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.db.dao.HxUserInfoDao;
import cn.lannelia.incircle.zlj.db.entity.HxUserInfo;
import cn.lannelia.incircle.zlj.event.HxUserInfoLoadSuccessEvent;
import cn.lannelia.incircle.zlj.event.LoadHxUserInfoEvent;
import cn.lannelia.incircle.zlj.utils.CommonInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.library.zldbaselibrary.util.L;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息页的vm: on a LoadHxUserInfoEvent it fetches the Hx profiles of the given ids, writes them to
 * the HxUserInfo table and posts HxUserInfoLoadSuccessEvent so the conversation list redraws.
 * Registers with EventBus when built; release() must be called to unregister it.
 */
public class MessagesViewModel extends BaseViewModel {

    public MessagesViewModel() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onLoadHxUserInfoEvent(LoadHxUserInfoEvent event) {
        List<String> hxUserIds = event.getHxUserId();
        if (hxUserIds == null || hxUserIds.isEmpty()) {
            return;
        }
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(hxUserIds.toArray(new String[0]), new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> map) {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                long currentTimeMillis = System.currentTimeMillis();
                for (Map.Entry<String, EMUserInfo> entry : map.entrySet()) {
                    String avatar = entry.getValue().getAvatarUrl();
                    String nickName = entry.getValue().getNickname();
                    // Profiles without avatar or nickname are not written, as in EasePresenter.
                    if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(nickName)) {
                        continue;
                    }
                    HxUserInfoExt ext = null;
                    if (!TextUtils.isEmpty(entry.getValue().getExt())) {
                        try {
                            ext = new Gson().fromJson(entry.getValue().getExt(), HxUserInfoExt.class);
                        } catch (JsonSyntaxException e) {
                            L.d("Hx Ext Error");
                        }
                    }
                    HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(entry.getKey());
                    boolean isNew = hxUserInfo == null;
                    if (isNew) {
                        hxUserInfo = new HxUserInfo();
                        hxUserInfo.hxUserId = entry.getKey();
                    }
                    hxUserInfo.hxNickName = nickName;
                    hxUserInfo.hxAvatar = CommonInfo.getInstance().getHxUserAvatarPrefixUrl(avatar);
                    hxUserInfo.sysUserId = ext == null ? 0 : ext.getSysUserId();
                    hxUserInfo.lastUpdateTime = currentTimeMillis;
                    if (isNew) {
                        hxUserInfoDao.insert(hxUserInfo);
                    } else {
                        hxUserInfoDao.update(hxUserInfo);
                    }
                }
                EventBus.getDefault().post(new HxUserInfoLoadSuccessEvent());
            }

            @Override
            public void onError(int error, String errorMsg) {
                L.d("load hx user info failed: " + errorMsg);
            }
        });
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }
}
