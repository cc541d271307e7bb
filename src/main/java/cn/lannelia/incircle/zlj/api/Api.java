/*
 * Declares the app's calls to its backend as a Retrofit service interface. Every method is a
 * form-encoded POST whose whole request body is one field named code, filled from the method's
 * single String argument, so callers must build that value before calling. Each call returns an
 * RxJava3 Observable of BaseResp, whose type argument tells the converter how to read the reply's
 * payload: some methods name concrete response classes, while others use String, JsonElement or
 * JsonObject and leave the reading to the caller. No state is kept here, and no method relies on
 * another having been called first.
 */
package cn.lannelia.incircle.zlj.api;

import cn.lannelia.incircle.zlj.bean.LocationInfo;
import cn.lannelia.incircle.zlj.bean.VerifyDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.AliOssResp;
import cn.lannelia.incircle.zlj.bean.resp.AllMatchResp;
import cn.lannelia.incircle.zlj.bean.resp.ChatByMatchedResp;
import cn.lannelia.incircle.zlj.bean.resp.CheckStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.ChinaMainIpResp;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;
import cn.lannelia.incircle.zlj.bean.resp.CommentStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.CommonListResp;
import cn.lannelia.incircle.zlj.bean.resp.DayRecommend;
import cn.lannelia.incircle.zlj.bean.resp.EmailConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.FAQResp;
import cn.lannelia.incircle.zlj.bean.resp.FakeMatchConfigResp;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.Goods;
import cn.lannelia.incircle.zlj.bean.resp.HxTokenResp;
import cn.lannelia.incircle.zlj.bean.resp.HxVipVerifyStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.InteractiveDetail;
import cn.lannelia.incircle.zlj.bean.resp.LikeMeResp;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.MyLikeResp;
import cn.lannelia.incircle.zlj.bean.resp.NopeSwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.NotificationCountResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderSnResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderStatus;
import cn.lannelia.incircle.zlj.bean.resp.PraiseContent;
import cn.lannelia.incircle.zlj.bean.resp.PrivateModeResp;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.SwipeResult;
import cn.lannelia.incircle.zlj.bean.resp.SysNotificationResp;
import cn.lannelia.incircle.zlj.bean.resp.TopPicksResp;
import cn.lannelia.incircle.zlj.bean.resp.UpdateInfo;
import cn.lannelia.incircle.zlj.bean.resp.UpdatedHxUserInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.bean.resp.UserIdResp;
import cn.lannelia.incircle.zlj.bean.resp.VisitorsMeResp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation when a Retrofit instance's create method is given this
 * interface, so relative paths are resolved against that instance's base URL. The paths of signUp
 * and like begin with a slash, so Retrofit resolves them against the host root and drops any path
 * segment the base URL carries; every other path is appended to the base URL. Returning Observable
 * works only if that Retrofit instance has an RxJava3 call adapter factory. With that adapter, no
 * request is sent until a subscriber arrives, and each new subscription sends the request again.
 */
public interface Api {

    /**
     * 初始化软件的接口
     */
    @FormUrlEncoded
    @POST("api/common/openApp")
    Observable<BaseResp<String>> initApp(@Field("code") String body);

    /**
     * 检查软件更新
     */
    @FormUrlEncoded
    @POST("api/common/softUpdate")
    Observable<BaseResp<UpdateInfo>> getUpdateInfo(@Field("code") String body);

    /**
     * 检查邮箱是否已存在
     */
    @FormUrlEncoded
    @POST("api/register/checkEmail")
    Observable<BaseResp<JsonElement>> checkEmailExist(@Field("code") String body);

    /**
     * 更新位置信息，并且按照该位置反馈我的位置
     */
    @FormUrlEncoded
    @POST("api/common/handlerLocation")
    Observable<BaseResp<LocationInfo>> updateLocation(@Field("code") String body);

    /**
     * 获取所有配对
     */
    @FormUrlEncoded
    @POST("api/notify/getAllMatch")
    Observable<BaseResp<AllMatchResp>> getAllMatch(@Field("code") String body);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("/api/register/register")
    Observable<BaseResp<LoginInfo>> signUp(@Field("code") String body);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login/login")
    Observable<BaseResp<LoginInfo>> signIn(@Field("code") String body);

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("api/login/logout")
    Observable<BaseResp<String>> signOut(@Field("code") String body);

    /**
     * 手机验证码登录
     */
    @FormUrlEncoded
    @POST("api/login/loginByPhoneCode")
    Observable<BaseResp<LoginInfo>> loginWithQrCode(@Field("code") String body);

    /**
     * 手机号密码登录
     */
    @FormUrlEncoded
    @POST("api/login/loginByPhonePassword")
    Observable<BaseResp<LoginInfo>> loginWithReview(@Field("code") String body);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("api/login/loginByQuickPhone")
    Observable<BaseResp<JsonElement>> loginWithOneKeyToken(@Field("code") String body);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/verify/getCode")
    Observable<BaseResp<String>> sendVerifyCode(@Field("code") String body);

    /**
     * 发送手机验证码
     */
    @FormUrlEncoded
    @POST("api/verify_code/sendPhoneCode")
    Observable<BaseResp<JsonElement>> sendCode(@Field("code") String body);

    /**
     * 校验验证码是否合法
     */
    @FormUrlEncoded
    @POST("api/verify/verifyCode")
    Observable<BaseResp<String>> verifyUserCode(@Field("code") String body);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/user/updateUserPassword")
    Observable<BaseResp<String>> changePwd(@Field("code") String body);

    /**
     * 通过验证码重置密码
     */
    @FormUrlEncoded
    @POST("api/verify/resetPasswordByCode")
    Observable<BaseResp<String>> resetPwd(@Field("code") String body);

    /**
     * 滑动/左滑查询配置
     */
    @FormUrlEncoded
    @POST("api/common/getLevelMatchConfig")
    Observable<BaseResp<FakeMatchConfigResp>> getRandomMatchConfig(@Field("code") String body);

    /**
     * 获取资料卡片
     */
    @FormUrlEncoded
    @POST("api/home/hot")
    Observable<BaseResp<JsonElement>> getProfileCard(@Field("code") String body);

    /**
     * 附近的人
     */
    @FormUrlEncoded
    @POST("api/home/hot")
    Observable<BaseResp<List<FriendBaseInfo>>> nearBy(@Field("code") String body);

    /**
     * 每日推荐
     */
    @FormUrlEncoded
    @POST("api/home/recommendedUsers")
    Observable<BaseResp<List<DayRecommend>>> dayRecommend(@Field("code") String body);

    /**
     * 喜欢
     */
    @FormUrlEncoded
    @POST("/api/slide/like")
    Observable<BaseResp<SwipeResult>> like(@Field("code") String body);

    /**
     * 超级喜欢
     */
    @FormUrlEncoded
    @POST("api/slide/superLike")
    Observable<BaseResp<SwipeResult>> superLike(@Field("code") String body);

    /**
     * Kiss消息
     */
    @FormUrlEncoded
    @POST("api/slide/kiss")
    Observable<BaseResp<JsonElement>> kiss(@Field("code") String body);

    /**
     * 我喜欢的
     */
    @FormUrlEncoded
    @POST("api/notify/getMyLike")
    Observable<BaseResp<MyLikeResp>> getMyLike(@Field("code") String body);

    /**
     * 谁喜欢我
     */
    @FormUrlEncoded
    @POST("api/discover/getLikeMe")
    Observable<BaseResp<LikeMeResp>> getLikeMe(@Field("code") String body);

    /**
     * 访问过我的
     */
    @FormUrlEncoded
    @POST("api/notify/getVisitorMe")
    Observable<BaseResp<VisitorsMeResp>> getVisitorsMe(@Field("code") String body);

    /**
     * 查询最新的配对信息
     */
    @FormUrlEncoded
    @POST("api/discover/newMatch")
    Observable<BaseResp<InteractiveDetail>> getNewMatched(@Field("code") String body);

    /**
     * 标记新配对已查看
     */
    @FormUrlEncoded
    @POST("api/notify/readAllMatch")
    Observable<BaseResp<JsonObject>> viewedNewMatchFriend(@Field("code") String body);

    /**
     * 获取系统消息
     */
    @FormUrlEncoded
    @POST("api/notify/getNotify")
    Observable<BaseResp<List<SysNotificationResp>>> sysMsg(@Field("code") String body);

    /**
     * 获取各种未读消息
     */
    @FormUrlEncoded
    @POST("api/notify/messageNum")
    Observable<BaseResp<NotificationCountResp>> messageNum(@Field("code") String body);

    /**
     * 清空系统消息
     */
    @FormUrlEncoded
    @POST("api/notify/setEmptyNotify")
    Observable<BaseResp<String>> clearSysMsg(@Field("code") String body);

    /**
     * 最近活跃
     */
    @FormUrlEncoded
    @POST("api/discover/getRecentlyActive")
    Observable<BaseResp<TopPicksResp>> getRecentlyActiveTopPicks(@Field("code") String body);

    /**
     * 新加入
     */
    @FormUrlEncoded
    @POST("api/discover/getNewComing")
    Observable<BaseResp<TopPicksResp>> getNewTopPicks(@Field("code") String body);

    /**
     * 已认证
     */
    @FormUrlEncoded
    @POST("api/discover/getVerifiedUsers")
    Observable<BaseResp<TopPicksResp>> getVerifiedTopPicks(@Field("code") String body);

    /**
     * 获取互动详情
     */
    @FormUrlEncoded
    @POST("api/notify/getLike")
    Observable<BaseResp<InteractiveDetail>> getInteractiveInfo(@Field("code") String body);

    /**
     * 配对的伙伴聊天
     */
    @FormUrlEncoded
    @POST("api/notify/chatAllMatch")
    Observable<BaseResp<ChatByMatchedResp>> chatByMatched(@Field("code") String body);

    /**
     * 推荐聊天
     */
    @FormUrlEncoded
    @POST("api/chat/getCandidateChat")
    Observable<BaseResp<List<RecommendChatResp>>> getRecommendChat(@Field("code") String body);

    /**
     * 获取环信账号
     */
    @FormUrlEncoded
    @POST("api/user/getImAccount")
    Observable<BaseResp<HxTokenResp>> getHxToken(@Field("code") String body);

    /**
     * 更新环信资料
     */
    @FormUrlEncoded
    @POST("api/common/handlerEasemobMetadata")
    Observable<BaseResp<List<UpdatedHxUserInfo>>> updateHxUserInfo(@Field("code") String body);

    /**
     * 阿里云oss授权
     */
    @FormUrlEncoded
    @POST("api/common/getAliOssSts")
    Observable<BaseResp<AliOssResp>> getAliOss(@Field("code") String body);

    /**
     * 聊天已读
     */
    @FormUrlEncoded
    @POST("api/chat/read")
    Observable<BaseResp<String>> read(@Field("code") String body);

    /**
     * 聊天发送
     */
    @FormUrlEncoded
    @POST("api/chat/chat")
    Observable<BaseResp<String>> chat(@Field("code") String body);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("api/user/editProfile")
    Observable<BaseResp<JsonElement>> updateUserDetail2(@Field("code") String body);

    /**
     * Posts to the same editProfile path as updateUserDetail2 with an identical single code field,
     * so the two methods send the same request and differ only in declared payload type: this one
     * asks the converter for a String, updateUserDetail2 for a raw JsonElement. Other pairs here
     * share an endpoint in the same way: nearBy and getProfileCard, goodsList and coinGoodsList,
     * getFriendDetail and getFriendDetailByHxUserId, verify and verify2. When changing the
     * server's reply for one of these paths, check each method that reads it, because a payload
     * shape one declared type accepts may fail to parse into the other.
     */
    @FormUrlEncoded
    @POST("api/user/editProfile")
    Observable<BaseResp<String>> updateUserDetail(@Field("code") String body);

    /**
     * 获取配置接口
     */
    @FormUrlEncoded
    @POST("api/common/commonList")
    Observable<BaseResp<List<CommonListResp>>> getCommonList(@Field("code") String body);

    /**
     * 获取用户详情
     */
    @FormUrlEncoded
    @POST("api/user/userDetail")
    Observable<BaseResp<UserDetail>> getUserDetail(@Field("code") String body);

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("api/home/getUserInfoById")
    Observable<BaseResp<FriendDetailResp>> getFriendDetail(@Field("code") String body);

    /**
     * 不喜欢
     */
    @FormUrlEncoded
    @POST("api/slide/nope")
    Observable<BaseResp<NopeSwipeResult>> nope(@Field("code") String body);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("api/common/feedBackAdd")
    Observable<BaseResp<String>> feedback(@Field("code") String body);

    /**
     * faq列表
     */
    @FormUrlEncoded
    @POST("api/common/getFaq")
    Observable<BaseResp<List<FAQResp>>> faq(@Field("code") String body);

    /**
     * rewind接口，撤回上一次不喜欢操作
     */
    @FormUrlEncoded
    @POST("api/slide/cancelNope")
    Observable<BaseResp<NopeSwipeResult>> rewind(@Field("code") String body);

    /**
     * 搜索，高级过滤
     */
    @FormUrlEncoded
    @POST("api/home/square")
    Observable<BaseResp<List<FriendBaseInfo>>> search(@Field("code") String body);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("api/pay.vip.pay/makeOrder")
    Observable<BaseResp<OrderSnResp>> makeOrder(@Field("code") String body);

    /**
     * 查询订单状态
     */
    @FormUrlEncoded
    @POST("api/order/getOrderDetail")
    Observable<BaseResp<OrderStatus>> checkPurchaseStatus(@Field("code") String body);

    /**
     * 商品列表
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResp<Goods>> goodsList(@Field("code") String body);

    /**
     * 金币充值
     */
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResp<CoinGoodsResp>> coinGoodsList(@Field("code") String body);

    /**
     * 开启/关闭隐藏模式
     */
    @FormUrlEncoded
    @POST("api/user/setStealthMode")
    Observable<BaseResp<PrivateModeResp>> setPrivateMode(@Field("code") String body);

    /**
     * 上传用户拉黑
     */
    @FormUrlEncoded
    @POST("api/user/addBlocklist")
    Observable<BaseResp<String>> block(@Field("code") String body);

    /**
     * 上传用户举报
     */
    @FormUrlEncoded
    @POST("api/user/addReport")
    Observable<BaseResp<String>> report(@Field("code") String body);

    /**
     * 暴露墙列表
     */
    @FormUrlEncoded
    @POST("api/exposure_wall/getExposureWall")
    Observable<BaseResp<ExposureResp>> exposureList(@Field("code") String body);

    /**
     * 暴露墙添加
     */
    @FormUrlEncoded
    @POST("api/exposure_wall/addExposureWall")
    Observable<BaseResp<AddExposureResp>> addExposure(@Field("code") String body);

    /**
     * 获取某个用户的基本资料
     */
    @FormUrlEncoded
    @POST("api/home/getUserInfoById")
    Observable<BaseResp<FriendDetailResp>> getFriendDetailByHxUserId(@Field("code") String body);

    /**
     * 根据环信获取用户id
     */
    @FormUrlEncoded
    @POST("api/notify/getUserIdByHxIm")
    Observable<BaseResp<UserIdResp>> getUserIdByHxUserId(@Field("code") String body);

    /**
     * 查询是否存在未使用的评论
     */
    @FormUrlEncoded
    @POST("api/goods/getExistsUnusedComment")
    Observable<BaseResp<CommentStatusResp>> hasComment(@Field("code") String body);

    /**
     * 获取评论推荐文案
     */
    @FormUrlEncoded
    @POST("api/common/getCommentRandom")
    Observable<BaseResp<PraiseContent>> getPraiseContent(@Field("code") String body);

    /**
     * 绑定极光id
     */
    @FormUrlEncoded
    @POST("api/jpush/bindJiGuangId")
    Observable<BaseResp<String>> bindRId(@Field("code") String body);

    /**
     * 获取邮箱配置状态
     */
    @FormUrlEncoded
    @POST("api/user/getCommonInfo")
    Observable<BaseResp<EmailConfigResp>> getEmailConfig(@Field("code") String body);

    /**
     * 更新用户邮箱配置
     */
    @FormUrlEncoded
    @POST("api/user/emailConfirmByCode")
    Observable<BaseResp<String>> confirmEmail(@Field("code") String body);

    /**
     * 获取认证信息
     */
    @FormUrlEncoded
    @POST("api/user/getIdentityAuthenticateInfo")
    Observable<BaseResp<VerifyDetailResp>> getVerifyDetail(@Field("code") String body);

    /**
     * 获取用户审核状态
     */
    @FormUrlEncoded
    @POST("api/user/getUserProfileAuditInfo")
    Observable<BaseResp<CheckStatusResp>> getCheckStatus(@Field("code") String body);

    /**
     * 提交认证
     */
    @FormUrlEncoded
    @POST("api/user/identityAuthenticate")
    Observable<BaseResp<String>> verify(@Field("code") String body);

    /**
     * 提交认证
     */
    @FormUrlEncoded
    @POST("api/user/identityAuthenticate")
    Observable<BaseResp<JsonElement>> verify2(@Field("code") String body);

    /**
     * 检查IP所在地
     */
    @FormUrlEncoded
    @POST("api/common/checkIpLocation")
    Observable<BaseResp<ChinaMainIpResp>> checkIp(@Field("code") String body);

    /**
     * 更新补充资料
     */
    @FormUrlEncoded
    @POST("api/user/editSlideProfile1")
    Observable<BaseResp<JsonElement>> updateFirstProfile(@Field("code") String body);

    /**
     * 更新补充资料
     */
    @FormUrlEncoded
    @POST("api/user/editSlideProfile2")
    Observable<BaseResp<JsonElement>> updateSecondProfile(@Field("code") String body);

    /**
     * 获取随机推荐
     */
    @FormUrlEncoded
    @POST("api/home/randSquare")
    Observable<BaseResp<JsonElement>> randMeetCard(@Field("code") String body);

    /**
     * Sends the single code field to the addUserAppNum path and declares the reply's payload as a
     * String, so any structured data the server returns there cannot be read through this method.
     * It has no doc comment, so its purpose has to be taken from its callers rather than from its
     * name. Like every other method here, it only describes the request; nothing is sent until a
     * subscriber arrives on the returned Observable, and error handling for a failed call is left
     * to that subscriber.
     */
    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResp<String>> getPraiseFreeVip(@Field("code") String body);

    /**
     * 注销账号
     */
    @FormUrlEncoded
    @POST("api/user/cancel")
    Observable<BaseResp<String>> deleteAccount(@Field("code") String code);

    /**
     * 解除双方关系链
     */
    @FormUrlEncoded
    @POST("api/user/deleteInteraction")
    Observable<BaseResp<String>> hasBeenLocked(@Field("code") String code);

    /**
     * 同步环信会员认证的数据
     */
    @FormUrlEncoded
    @POST("api/notify/getUserInfoByHxIm")
    Observable<BaseResp<HxVipVerifyStatusResp>> syncHxVipVerifyStatus(@Field("code") String code);
}
