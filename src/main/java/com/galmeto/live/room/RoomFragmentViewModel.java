/*
 * Backs a live-room screen. Each public load, send or report method calls a method on
 * RoomReposity, GiftReposity or UserReposity and subscribes with a pair of private handlers. The
 * success handler writes the result into one of the public MutableLiveData fields with setValue,
 * for the screen to observe. The error handler prints the stack trace, shows a toast, or does
 * nothing. Gift sending is the one multi-step path: an optional addiction check, then either a
 * socket send or an HTTP send. Both routes end in buildGiftList, which expands one server reply
 * into one SendGiftBean per receiver on sendGiftList. A balance failure is routed to
 * balanceMessage instead of a toast.
 */
package com.galmeto.live.room;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.hapi.addiction.PreventAddictionView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.MainThreadHelper;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChristmasBean;
import com.galmeto.base.bean.CoinProcessBean;
import com.galmeto.base.bean.DailyTask;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftMemberBean;
import com.galmeto.base.bean.GiftTypeBean;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.HaveNewMailBean;
import com.galmeto.base.bean.HotrankModel;
import com.galmeto.base.bean.HttpTsBean;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LunboBean;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MyCapitalModel;
import com.galmeto.base.bean.MysteriousAndFreeGiftModel;
import com.galmeto.base.bean.NewGiftModel;
import com.galmeto.base.bean.NoReadMailBean;
import com.galmeto.base.bean.RoomInfoBean;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.ShellBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UserHomePageModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.widget.SocketIOUtilsNew;
import com.galmeto.live.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewModel whose LiveData fields are filled only by the private handlers further down; nothing is
 * cached, so calling a loader again simply overwrites the field's value.
 */
public class RoomFragmentViewModel extends BaseViewModel {
    public RoomFragmentViewModel(Application application, Bundle bundle) {
        super(application, bundle);
    }

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public MutableLiveData<CommonListResult<LiveModel>> familyList = new MutableLiveData<>();//家族直播间列表

    public MutableLiveData<GuardWeek> guardWeek = new MutableLiveData<>();//包周嘉宾

    public MutableLiveData<LunboBean> lunboConfig = new MutableLiveData<>();//幸运轮盘配置

    public MutableLiveData<Integer> giftType = new MutableLiveData<>();//礼物分布类型

    public MutableLiveData<NewGiftModel> newGift = new MutableLiveData<>();////抢礼物id

    public MutableLiveData<CommonParseModel<HotrankModel>> hotRank = new MutableLiveData<>();//贡献值

    public MutableLiveData<CommonParseModel<ShellBean>> dailyShell = new MutableLiveData<>();//日周月榜

    public MutableLiveData<CommonParseModel<CoinProcessBean>> dailyCoin = new MutableLiveData<>();//日周月榜

    public MutableLiveData<CommonListResult<MamberModel>> roomMembers = new MutableLiveData<>();

    public MutableLiveData<FollowResponse> followResponse = new MutableLiveData<>();

    public MutableLiveData<List<BannerModel>> banners = new MutableLiveData<>();

    public MutableLiveData<Boolean> myConcern = new MutableLiveData<>();

    public MutableLiveData<SendGiftBean> sendGift = new MutableLiveData<>();

    public MutableLiveData<List<SendGiftBean>> sendGiftList = new MutableLiveData<>();

    public MutableLiveData<String> balanceMessage = new MutableLiveData<>();

    public MutableLiveData<List<String>> announcements = new MutableLiveData<>();

    public MutableLiveData<String> taskReportResult = new MutableLiveData<>();//任务完成状态

    public MutableLiveData<Integer> taskCount = new MutableLiveData<>();//任务&&成就任务数量

    public MutableLiveData<NoReadMailBean> noReadMail = new MutableLiveData<>();//未读消息

    public MutableLiveData<HttpTsBean> tsData = new MutableLiveData<>();//高倍弹幕数据

    public MutableLiveData<ChristmasBean> christmasData = new MutableLiveData<>();//圣诞节数据

    public MutableLiveData<RoomInfoBean> roomInfo = new MutableLiveData<>();//房间信息

    public MutableLiveData<HaveNewMailBean> haveNewMail = new MutableLiveData<>();


    public void grabGift(String grabId) {
        // Passes the current user id, the grab id and a fixed "0" third argument; on success the
        // model goes to newGift, and on failure only the stack trace is printed.
        getRepo(GiftReposity.class).allgrab(UserInfoManager.INSTANCE.getUserId(), grabId, "0").subscribe(this::postNewGift, RoomFragmentViewModel::logGrabError);
    }

    /**
     * 获取家族直播间列表
     */
    public void loadFamilyList(String familyId) {
        // No error consumer is passed here, unlike most loaders in this class; success is filtered
        // by postFamilyList before familyList is touched.
        getRepo(RoomReposity.class).getFamilyliver(familyId).subscribe(this::postFamilyList);
    }

    public void loadGuardState(String targetUid) {
        getRepo(RoomReposity.class).getGuardState(targetUid).subscribe(this::postGuardWeek, RoomFragmentViewModel::logGuardError);
    }

    /**
     * 礼物类型
     */
    public void loadGrabPattern() {
        // The reply's integer type is extracted in postGiftType and posted to giftType, not the
        // whole GiftTypeBean.
        getRepo(RoomReposity.class).grabPattern(UserInfoManager.INSTANCE.getUserId()).subscribe(this::postGiftType, RoomFragmentViewModel::logGrabPatternError);
    }

    /**
     * 幸运轮盘配置
     */
    public void loadLunboConfig() {
        // The user id is turned into a String by concatenating it with an empty literal before
        // being passed to the repository.
        getRepo(RoomReposity.class).lunboConfig(UserInfoManager.INSTANCE.getUserId() + "").subscribe(this::postLunboConfig, RoomFragmentViewModel::logLunboError);
    }


    /**
     * 贡献榜
     */
    public void loadHotRank(String uid) {
        // Contribution ranking for the given uid is posted unchanged to hotRank; no error consumer
        // is supplied.
        getRepo(RoomReposity.class).getHotRank(uid).subscribe(this::postHotRank);
    }

    /**
     * 日周月排行榜
     */
    public void loadDailyShell(String uid) {
        getRepo(RoomReposity.class).getDailyShell(uid).subscribe(this::postDailyShell);
    }

    /**
     * 日周月排行榜
     */
    public void loadDailyCoin(String uid) {
        getRepo(RoomReposity.class).getDailyCoin(uid).subscribe(this::postDailyCoin);
    }

    /**
     * 管理员列表
     */
    public void loadRoomMembers(String uid) {
        // Same getRoomMember call as loadRoomMembersPage, but with page fixed to "1" and a last
        // argument of "0" instead of "1"; both paths write to the same roomMembers field.
        getRepo(RoomReposity.class).getRoomMember(uid, "1", uid, "0").subscribe(this::postRoomMembers);
    }

    /**
     * 管理列表
     */
    public void loadRoomMembersPage(String uid, String page) {
        // Paged variant: the caller's page string is passed through, and a failure clears
        // roomMembers to null through clearRoomMembers, so observers must accept a null value.
        getRepo(RoomReposity.class).getRoomMember(uid,
                page, uid, "1").subscribe(this::postRoomMembersPage, this::clearRoomMembers);
    }

    public void loadBanners(String id) {
        // The request uses the current user id with the fixed "room" and "1" arguments; the id
        // parameter is not read.
        getRepo(RoomReposity.class).getBanner(UserInfoManager.INSTANCE.getUserId(), "room", "1").subscribe(this::postBanners, RoomFragmentViewModel::logBannerError);
    }

    public void loadUserHomePage(String uid) {
        // An empty or null uid returns before any request is made. Otherwise Integer.valueOf
        // requires uid to be a decimal int and throws NumberFormatException for anything else, for
        // example "abc".
        if (TextUtils.isEmpty(uid)) return;
        // Only the isMyconcern flag of the home-page reply reaches myConcern; failures are
        // swallowed silently by ignoreUserHomeError.
        getRepo(UserReposity.class).userHomePage(Integer.valueOf(uid), UserInfoManager.INSTANCE.getUserId()).subscribe(this::postMyConcern, RoomFragmentViewModel::ignoreUserHomeError);
    }


    public void loadAnnouncements(String targetRoomId) {
        getRepo(RoomReposity.class).getAnnounce(targetRoomId).subscribe(this::postAnnouncements, RoomFragmentViewModel::logAnnounceError);
    }

    public void checkWhisperToHost(String roomUid, String auth) {
        // The success handler handleEmptyList has an empty body, so the returned list is
        // discarded; only failures leave a trace, as a printed stack trace.
        getRepo(RoomReposity.class).isSendWhisperToHost(roomUid, auth).subscribe(RoomFragmentViewModel::handleEmptyList, RoomFragmentViewModel::logWhisperError);
    }

    public void reportTask(String task) {
        getRepo(RoomReposity.class).taskReport(UserInfoManager.INSTANCE.getUserId(), task)
                .subscribe(o -> postTaskReportResult(task, o), RoomFragmentViewModel::logTaskReportError);
    }

    /**
     * Holds an instance of the inner listener below, whose callback does nothing; sendGiftToRoom
     * passes its own anonymous listener to the socket instead of this one.
     */
    MySocketNewCallback socketCallback = new MySocketNewCallback();

    public void watchLiveTask(String roomUid) {
        // The returned DailyTask is handed to ignoreDailyTask, which has an empty body; the
        // request matters for its server-side effect only.
        getRepo(RoomReposity.class).watchLiveTask(UserInfoManager.INSTANCE.getUserId(), roomUid).subscribe(RoomFragmentViewModel::ignoreDailyTask, RoomFragmentViewModel::logWatchTaskError);
    }

    public void loadMyCapital(String userId) {
        // postMyCapital has an empty body, so no LiveData is updated by this call.
        getRepo(RoomReposity.class).mycapital(userId).subscribe(RoomFragmentViewModel::postMyCapital, RoomFragmentViewModel::logMyCapitalError);
    }

    public void loadTaskCenter() {
        getRepo(RoomReposity.class).getTaskCenter(UserInfoManager.INSTANCE.getUserId())
                .subscribe(this::postTaskCount, RoomFragmentViewModel::logTaskCenterError);
    }

    public void reportUserAction(int fromUid, String targetUserId, String content) {
        // targetUserId goes through Integer.parseInt and must therefore be a decimal int. A fixed
        // "true" string is sent as the last argument, and success shows the report-success string
        // resource as a toast.
        getRepo(UserReposity.class).reportUser(fromUid, Integer.parseInt(targetUserId), content, "true")
                .subscribe(o -> showReportSuccess(o), e -> showReportError(e));
    }

    public void loadTsData() {
        // High-multiplier barrage data goes to tsData; a failure shows its message as a toast.
        getRepo(UserReposity.class).getTSData().subscribe(this::postTsData, RoomFragmentViewModel::showTsError);
    }

    public void loadChristmas(String uid) {
        // uid must parse as a decimal int; any failure is swallowed by ignoreChristmasError, so
        // christmasData keeps its previous value.
        getRepo(RoomReposity.class).getRoomChristmas(Integer.valueOf(uid)).subscribe(this::postChristmas, RoomFragmentViewModel::ignoreChristmasError);
    }

    public void loadRoomInfo(String uid) {
        // The first argument is the uid read from the current user's info object, the second the
        // target uid; errors are swallowed, so roomInfo is left unchanged on failure.
        getRepo(RoomReposity.class).getRoomInfo(UserInfoManager.INSTANCE.getUserInfo().getUid(), uid).subscribe(this::postRoomInfo, RoomFragmentViewModel::ignoreRoomInfoError);

    }

    public void loadTsSwitch() {
        // Queries the switch keyed "ts_switch"; the result is written into the static
        // EnvironmentConfig.tsSwitch rather than a LiveData, so it is visible app-wide.
        getRepo(RoomReposity.class).switchState("ts_switch", UserInfoManager.INSTANCE.getUserId())
                .subscribe(RoomFragmentViewModel::applyTsSwitch, RoomFragmentViewModel::logTsSwitchError);
    }

    public void sendFreeGift(String targetId, int giftType) {
        // targetId is captured for postFreeGift, which uses it as both the receiver id and the
        // room id of the single bean it posts to sendGift.
        getRepo(RoomReposity.class).sendFreeGift(UserInfoManager.INSTANCE.getUserId(), targetId, giftType).subscribe(o -> postFreeGift(targetId, o), RoomFragmentViewModel::logFreeGiftError);
    }

    /**
     * 发送礼物
     */
    public void sendGiftToRoom(String receiveId, String receiveName, String currentRoomId,
                               GrabValueBean grabsBean, boolean isAllGift, int giftNub, int giftCount, int mutil, ArrayList<GiftMemberBean> giftMemberList, String showSerialGift) {
        // Builds a comma-separated list of member uids with no trailing comma. For uids 11, 22 and
        // 33 it yields "11,22,33"; a null or empty list yields "".
        StringBuilder ids = new StringBuilder();
        if (giftMemberList != null && giftMemberList.size() > 0) {
            for (int i = 0; i < giftMemberList.size(); i++) {
                if (i == giftMemberList.size() - 1) {
                    ids.append(giftMemberList.get(i).getUid());
                } else {
                    ids.append(giftMemberList.get(i).getUid() + ",");
                }
            }
        }
        // The socket route is taken only when ConstantCacha.GIFT_TYPE is 1 or 2 and the socket
        // reports itself authed; every other case falls back to the HTTP sendAndBuyGift call.
        if ((ConstantCacha.GIFT_TYPE == 2 || ConstantCacha.GIFT_TYPE == 1) && SocketIOUtilsNew.getInstance().getAuthed()) {
            SocketIOUtilsNew.getInstance().sendGift(currentRoomId,
                    grabsBean.getId(), giftNub + "", mutil, ids.toString(), showSerialGift, grabsBean.getCamp(), new SocketIOUtilsNew.GiftListener() {
                        @Override
                        public void OnGiftInfo(String data) {
                            // Parsing and posting of the socket reply happen in
                            // handleGiftResponse, which wraps the work in a Runnable instead of
                            // running it on the listener's thread.
                            handleGiftResponse(receiveId,data,grabsBean,giftCount,giftNub,currentRoomId,isAllGift,receiveName,giftMemberList);
                        }
                    });
        } else {
            // The HTTP route also sends grabsBean.getSilver(); the receiver ids and the
            // serial-gift flag are the same values the socket route uses.
            getRepo(RoomReposity.class).sendAndBuyGift(UserInfoManager.INSTANCE.getUserId(),
                    currentRoomId, grabsBean.getId(), giftNub + "",
                    grabsBean.getSilver(), mutil, ids.toString(), showSerialGift, grabsBean.getCamp())
                    .subscribe(o -> postSendGift(grabsBean, giftNub, currentRoomId, giftMemberList, receiveName, giftCount, o), e -> showGiftError(e));
        }
    }

    /**
     * 未成年人过滤下
     */
    public void sendGiftWithAgeCheck(String receiveId, String receiveName, String currentRoomId,
                                     GrabValueBean grabsBean, boolean isAllGift, int giftNub, int giftCount, int mutil, ArrayList<GiftMemberBean> giftMemberList, String mShowSerialGift) {
        // With showUnderAge set, the gift is sent only after checkAddiction reports true. With it
        // unset, the flag is switched on and the gift goes out at once, so only the first call in
        // that state skips the check.
        if (EnvironmentConfig.showUnderAge) {
            PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId()+"", new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isAddiction) {
                    // A null or false result from the check drops the send silently; no LiveData
                    // or toast reports it.
                    if(isAddiction!=null&&isAddiction) {
                        sendGiftToRoom(receiveId, receiveName, currentRoomId, grabsBean, isAllGift, giftNub, giftCount, mutil, giftMemberList, mShowSerialGift);
                    }
                    return null;
                }
            });
        } else {
            EnvironmentConfig.showUnderAge = true;
            sendGiftToRoom(receiveId, receiveName, currentRoomId, grabsBean, isAllGift, giftNub, giftCount, mutil, giftMemberList, mShowSerialGift);
        }
    }

    public void sendMysteriousGiftWithCheck(String roomId, String to, String grabId, int giftCount, boolean istag, int giftNums, String sendName, String mysendUrl, int num, ArrayList<GiftMemberBean> giftMembers, String userNums) {
        // Same gating as sendGiftWithAgeCheck: the addiction check runs only while showUnderAge is
        // true, and a false flag is flipped on and bypassed once.
        if (EnvironmentConfig.showUnderAge) {
            PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId()+"", new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isAddiction) {
                    if(isAddiction!=null&&isAddiction) {
                        sendMysteriousGift(roomId, to, grabId, giftCount, istag, giftNums, sendName, mysendUrl, num, giftMembers, userNums);
                    }
                    return null;
                }
            });
        } else {
            EnvironmentConfig.showUnderAge = true;
            sendMysteriousGift(roomId, to, grabId, giftCount, istag, giftNums, sendName, mysendUrl, num, giftMembers, userNums);

        }
    }

    /**
     * Joins the member uids exactly as sendGiftToRoom does, then sends the mysterious gift over
     * HTTP; the reply is expanded by postMysteriousGift.
     */
    private void sendMysteriousGift(String roomId, String to, String grabId, int giftCount, boolean istag, int giftNums, String sendName, String mysendUrl, int num, ArrayList<GiftMemberBean> giftMembers, String userNums) {
        StringBuilder ids = new StringBuilder();
        if (giftMembers != null && giftMembers.size() > 0) {
            for (int i = 0; i < giftMembers.size(); i++) {
                if (i == giftMembers.size() - 1) {
                    ids.append(giftMembers.get(i).getUid());
                } else {
                    ids.append(giftMembers.get(i).getUid() + ",");
                }
            }
        }
        // The arguments are the current user id, to, grabId, num, the joined member ids and
        // userNums, in that order.
        getRepo(RoomReposity.class).sendMysteriousGift
                (UserInfoManager.INSTANCE.getUserId(), to, grabId,
                        num, ids.toString(), userNums)
                .subscribe(o -> postMysteriousGift(grabId, mysendUrl, giftNums, roomId, giftMembers, sendName, giftCount, o), RoomFragmentViewModel::showGiftSendError);
    }

    public void loadNoReadMail() {
        // The unread-mail state is posted to noReadMail; a failure toasts the error message.
        getRepo(RoomReposity.class).haveNotReadMail(UserInfoManager.INSTANCE.getUserId()).subscribe(this::postNoReadMail, RoomFragmentViewModel::showMailError);
    }

    private void postNoReadMail(NoReadMailBean noReadMailBean) throws Exception {
        noReadMail.setValue(noReadMailBean);
    }

    private static void showMailError(Throwable throwable) throws Exception {
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }


    private void postNewGift(NewGiftModel giftModel) throws Exception {
        newGift.setValue(giftModel);
    }

    private static void logGrabError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    private void postFamilyList(CommonListResult<LiveModel> liveModelCommonListResult) throws Exception {
        // A reply whose message is exactly "data empty" is only logged, so familyList keeps its
        // previous value. Any other reply is posted as is, and message must be non-null for the
        // equals call.
        if (liveModelCommonListResult.message.equals("data empty")) {
            LogUtil.d("家族列表为空");
        } else {
            familyList.setValue(liveModelCommonListResult);
        }

    }

    /**
     * Counts entries with status 1 across both the daily and the one-time task lists. For daily
     * statuses [1, 0, 1] and one-time statuses [1], the count is 3. A null or empty list adds 0.
     */
    private void postTaskCount(DailyTask dailyTask) throws Exception {
        int count = 0;
        if (dailyTask.getDailyTask() != null && dailyTask.getDailyTask().size() > 0) {
            for (int i = 0; i < dailyTask.getDailyTask().size(); i++) {
                if (dailyTask.getDailyTask().get(i).getStatus() == 1) {
                    count = count + 1;
                }
            }
        }
        if (dailyTask.getOnceTask() != null && dailyTask.getOnceTask().size() > 0) {
            for (int i = 0; i < dailyTask.getOnceTask().size(); i++) {
                if (dailyTask.getOnceTask().get(i).getStatus() == 1) {
                    count = count + 1;
                }
            }
        }
        taskCount.setValue(count);
    }

    private static void showTsError(Throwable throwable) throws Exception {
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }


    private void postGuardWeek(GuardWeek guardWeek) throws Exception {
        this.guardWeek.setValue(guardWeek);
    }

    private static void logGuardError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Unwraps the bean to its int type, so observers of giftType never see the GiftTypeBean
     * itself.
     */
    private void postGiftType(GiftTypeBean giftTypeBean) throws Exception {
        giftType.setValue(giftTypeBean.getType());
    }

    private static void logGrabPatternError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void postLunboConfig(LunboBean lunboBean) throws Exception {
        lunboConfig.setValue(lunboBean);
    }

    private static void logLunboError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    private void postHotRank(CommonParseModel<HotrankModel> hotrankModelCommonParseModel) throws Exception {
        hotRank.setValue(hotrankModelCommonParseModel);
    }

    private void postDailyShell(CommonParseModel<ShellBean> model) throws Exception {
        dailyShell.setValue(model);
    }

    private void postDailyCoin(CommonParseModel<CoinProcessBean> model) throws Exception {
        dailyCoin.setValue(model);
    }

    private void postRoomMembers(CommonListResult<MamberModel> mamberModelCommonListResult) throws Exception {
        // A frequence of 0 is replaced with 10 before posting, so observers never receive 0 in
        // that field; the reply object itself is mutated.
        if (mamberModelCommonListResult.frequence == 0L) {
            mamberModelCommonListResult.frequence = 10L;
        }
        roomMembers.setValue(mamberModelCommonListResult);
    }

    /**
     * Same defaulting rule as postRoomMembers, applied to paged results; both write the same
     * LiveData.
     */
    private void postRoomMembersPage(CommonListResult<MamberModel> mamberModelCommonListResult) throws Exception {
        if (mamberModelCommonListResult.frequence == 0L) {
            mamberModelCommonListResult.frequence = 10L;
        }
        roomMembers.setValue(mamberModelCommonListResult);
    }


    private void postBanners(List<BannerModel> bannerModels) throws Exception {
        this.banners.setValue(bannerModels);
    }

    private static void logBannerError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void postMyConcern(UserHomePageModel userHomePageModel) throws Exception {
        myConcern.setValue(userHomePageModel.isMyconcern());
    }

    private static void ignoreUserHomeError(Throwable throwable) throws Exception {
    }


    private void postAnnouncements(List<String> strings) throws Exception {
        announcements.setValue(strings);

    }

    /**
     * Clearing roomMembers to null lets observers of the paged list tell a failed page load apart
     * from stale data.
     */
    private void clearRoomMembers(Throwable throwable) throws Exception {
        roomMembers.setValue(null);
        throwable.printStackTrace();
    }

    private static void logWhisperError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private static void logAnnounceError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private static void handleEmptyList(List<String> strings) throws Exception {

    }

    private static void logTaskReportError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * The reply object o is ignored; only the reported task name is published.
     */
    private void postTaskReportResult(String task, Object o) throws Exception {
        taskReportResult.setValue(task);
    }

    private static void logWatchTaskError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    private static void ignoreDailyTask(DailyTask dailyTask) throws Exception {

    }

    private static void logTaskCenterError(Throwable throwable) throws Exception {
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }

    private static void postMyCapital(MyCapitalModel myCapitalModel) throws Exception {

    }

    private static void logMyCapitalError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    private void postChristmas(ChristmasBean christmasBean) throws Exception {
        christmasData.setValue(christmasBean);
    }

    private static void ignoreChristmasError(Throwable throwable) throws Exception {
    }


    private void postRoomInfo(RoomInfoBean roomInfoBean) throws Exception {
        roomInfo.setValue(roomInfoBean);
    }

    private static void ignoreRoomInfoError(Throwable throwable) throws Exception {
    }


    private void postTsData(HttpTsBean httpTsBean) throws Exception {
        tsData.setValue(httpTsBean);
    }

    private static void showReportSuccess(Object object) throws Exception {
        ToastUtil.show(AppCache.getContext(), AppCache.getContext().getString(R.string.dialog_report_success));
    }

    private static void showReportError(Throwable throwable) throws Exception {
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }

    /**
     * Writes a static flag shared by the whole app, not state owned by this ViewModel.
     */
    private static void applyTsSwitch(Switch aSwitch) throws Exception {
        EnvironmentConfig.tsSwitch = aSwitch.isSwitchs();
    }

    private static void logTsSwitchError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }


    /**
     * Turns a free-gift reply into one SendGiftBean with gift number 1 and count 1, marked as sent
     * to the liver, with roomId as both receiver and room. It is posted to sendGift, not
     * sendGiftList.
     */
    private void postFreeGift(String roomId, CommonParseModel<MysteriousAndFreeGiftModel> o) throws Exception {
        SendGiftBean giftBean = new SendGiftBean();
        GrabValueBean lastGrabBean = new GrabValueBean();
        GiftAnimationModel.DataBean animation = new GiftAnimationModel.DataBean();
        fillGrabInfo(animation, lastGrabBean, o.data.getBuygrab(), o.data.getGrabinfo());
        giftBean.setGrabsBean(lastGrabBean);
        giftBean.setDataBean(animation);
        giftBean.setGiftNub(1);
        giftBean.setSendToLiver(true);
        giftBean.setGiftCount(1);
        giftBean.setReceiveId(roomId);
        giftBean.setCurrentRoomId(roomId);
        // A non-empty server message is toasted, but the bean is still posted afterwards.
        if (!TextUtils.isEmpty(o.message)) {
            ToastUtil.show(AppCache.getContext(), o.message);
        }
        sendGift.setValue(giftBean);
    }

    private static void logFreeGiftError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }

    /**
     * Copies the gift description from grabinfo into lastGrabBean and the purchase result from
     * buygrab into animation. It does not set auid or grabid, which fillReasureGrabInfo does set.
     */
    private void fillGrabInfo(GiftAnimationModel.DataBean animation, GrabValueBean lastGrabBean, MysteriousAndFreeGiftModel.BuygrabBean buygrab, MysteriousAndFreeGiftModel.GrabinfoBean grabinfo) {
        lastGrabBean.setCategory(grabinfo.getCategory());
        lastGrabBean.setCharge_assign(grabinfo.getCharge_assign());
        lastGrabBean.setCid(grabinfo.getCid());
        lastGrabBean.setComment(grabinfo.getComment());
        lastGrabBean.setId(grabinfo.getId());
        lastGrabBean.setGrab_name(grabinfo.getGrab_name());
        lastGrabBean.setGrab_price(grabinfo.getGrab_price());
        lastGrabBean.setGetcoin(grabinfo.getGetcoin());
        lastGrabBean.setImg(grabinfo.getImg());
        lastGrabBean.setSilver(grabinfo.getSilver());
        lastGrabBean.setIs_luck(grabinfo.getIs_luck());
        lastGrabBean.setWeight(grabinfo.getWeight());
        lastGrabBean.setWebp(grabinfo.getWebp());
        animation.setShowMsg(buygrab.getShowMsg());
        animation.setChargeAssign(buygrab.getChargeAssign());
        animation.setMedals(buygrab.getMedals());
        // mutil is stored as a String on the animation bean, converted with String.valueOf from
        // the buygrab value.
        animation.setMutil(String.valueOf(buygrab.getMutil()));
        animation.setRemainCoins(buygrab.getRemainCoins());
        animation.setNumber_remain(buygrab.getNumber_remain());
    }

    /**
     * Like fillGrabInfo, but marks the grab as a treasure, stores mysendUrl as its open animation
     * and fills the extra animation fields. It omits number_remain, which fillGrabInfo copies.
     */
    private void fillReasureGrabInfo(String grabId, GiftAnimationModel.DataBean animation, GrabValueBean lastGrabBean, MysteriousAndFreeGiftModel.BuygrabBean buygrab, MysteriousAndFreeGiftModel.GrabinfoBean grabinfo, String mysendUrl) {
        lastGrabBean.setIs_reasure(true);
        lastGrabBean.setReasure_open_svga(mysendUrl);
        lastGrabBean.setCategory(grabinfo.getCategory());
        lastGrabBean.setCharge_assign(grabinfo.getCharge_assign());
        lastGrabBean.setCid(grabinfo.getCid());
        lastGrabBean.setComment(grabinfo.getComment());
        lastGrabBean.setId(grabinfo.getId());
        lastGrabBean.setGrab_name(grabinfo.getGrab_name());
        lastGrabBean.setGrab_price(grabinfo.getGrab_price());
        lastGrabBean.setGetcoin(grabinfo.getGetcoin());
        lastGrabBean.setImg(grabinfo.getImg());
        lastGrabBean.setSilver(grabinfo.getSilver());
        lastGrabBean.setIs_luck(grabinfo.getIs_luck());
        lastGrabBean.setWeight(grabinfo.getWeight());
        lastGrabBean.setWebp(grabinfo.getWebp());
        lastGrabBean.setSvga(grabinfo.getSvga());
        // grab_shell_price is filled from grabinfo's charge_assign value, the same source used for
        // charge_assign above.
        lastGrabBean.setGrab_shell_price(grabinfo.getCharge_assign());
        animation.setShowMsg(buygrab.getShowMsg());
        animation.setChargeAssign(buygrab.getChargeAssign());
        animation.setMedals(buygrab.getMedals());
        animation.setMutil(String.valueOf(buygrab.getMutil()));
        animation.setRemainCoins(buygrab.getRemainCoins());
        animation.setGrabid(grabId);
        animation.setDailyShell(buygrab.getDailyShell());
        animation.setDay(buygrab.getDay());
        animation.setAuid(buygrab.getAuid());
    }

    /**
     * Parses the socket reply. A non-empty message means failure and no list is built. Otherwise
     * the data field must be longer than 10 characters before the whole reply is decoded, so a
     * data value of "{}" (2 characters) posts nothing.
     */
    private void handleGiftResponse(String receiveId, String data, GrabValueBean grabsBean, int giftCount, int giftNub, String currentRoomId, boolean isAllGift, String receiveName, ArrayList<GiftMemberBean> giftMemberList) {
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("message");
                    String jsonData = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(msg)) {
                        // Only this exact message text is routed to balanceMessage, so the screen
                        // can react to a low balance; any other message becomes a toast.
                        if (msg.equals("余额不足请充值")) {
                            balanceMessage.setValue(msg);
                        } else {
                            ToastUtil.show(AppCache.getContext(), msg);
                        }
                    } else {
                        if (!TextUtils.isEmpty(jsonData) && jsonData.length() > 10) {
                            // A TypeToken subclass keeps the generic type CommonParseModel of
                            // GiftAnimationModel.DataBean at runtime, which Gson-style parsing
                            // needs to build the nested data object.
                            Type jsonype = new TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                            }.getType();
                            // The full reply string data is decoded here, not the extracted
                            // jsonData field, so the result's data member holds the animation
                            // bean.
                            CommonParseModel<GiftAnimationModel.DataBean> dataBean = (CommonParseModel<GiftAnimationModel.DataBean>) JsonUtil.fromJson(data, jsonype);
                            buildGiftList(dataBean.data, grabsBean, giftNub, currentRoomId, giftMemberList, receiveName, giftCount);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON posts null to sendGiftList, so its observers must handle null
                    // as well as a list.
                    sendGiftList.setValue(null);
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * The HTTP error path mirrors handleGiftResponse: the same balance message text goes to
     * balanceMessage, and anything else is toasted.
     */
    private void showGiftError(Throwable throwable) throws Exception {
        String message = throwable.getMessage();
        if ("余额不足请充值".equals(message)) {
            balanceMessage.setValue(message);
        } else {

            ToastUtil.show(AppCache.getContext(), message);
        }
        throwable.printStackTrace();
    }

    /**
     * Listener whose callback has an empty body; an instance is only held in socketCallback.
     */
    class MySocketNewCallback implements SocketIOUtilsNew.GiftListener {

        @Override
        public void OnGiftInfo(String data) {

        }
    }

    private void postSendGift(GrabValueBean grabsBean, int giftNub, String currentRoomId, ArrayList<GiftMemberBean> giftMemberList, String receiveName, int giftCount, CommonParseModel<GiftAnimationModel.DataBean> o) throws Exception {
        // The server message is toasted with "!" appended, and the gift list is still built from
        // the reply data.
        if (!TextUtils.isEmpty(o.message)) {
            ToastUtil.show(AppCache.getContext(), o.message + "!");
        }
        buildGiftList(o.data, grabsBean, giftNub, currentRoomId, giftMemberList, receiveName, giftCount);
    }

    /**
     * Emits one bean for the primary recipient o, then one for each entry in o.getOther(), all
     * sharing the same grab, gift number and count. The whole list is posted to sendGiftList in a
     * single setValue.
     */
    private void buildGiftList(GiftAnimationModel.DataBean o, GrabValueBean grabsBean, int giftNub,
                               String currentRoomId, ArrayList<GiftMemberBean> giftMemberList, String receiveName, int giftCount) {
        ArrayList<SendGiftBean> giftBeans = new ArrayList<>();
        SendGiftBean sendGiftBean = new SendGiftBean();
        sendGiftBean.setGrabsBean(grabsBean);
        sendGiftBean.setGiftNub(giftNub);
        sendGiftBean.setDataBean(o);
        // sendToLiver is true when the recipient's auid equals the currentRoomId argument.
        sendGiftBean.setSendToLiver(currentRoomId.equals(o.getAuid()));

        // With a non-empty member list, the receiver name is the nickname of the member whose uid
        // equals auid, and stays unset if none matches. With no members, the caller's receiveName
        // is used.
        if (giftMemberList != null && giftMemberList.size() > 0) {
            for (GiftMemberBean giftMemberBean : giftMemberList) {
                if (giftMemberBean.getUid().equals(o.getAuid())) {
                    sendGiftBean.setReceiveName(giftMemberBean.getNickName());
                    break;
                }
            }
        } else {
            sendGiftBean.setReceiveName(receiveName);
        }
        sendGiftBean.setReceiveId(o.getAuid());
        sendGiftBean.setGiftCount(giftCount);
        sendGiftBean.setCurrentRoomId(currentRoomId);
        giftBeans.add(sendGiftBean);
        if (o.getOther() != null) {
            // For members with uids 5 and 7, a primary auid of 5 and one other entry with auid 7
            // produce two beans named after those two members.
            for (GiftAnimationModel.DataBean other : o.getOther()) {
                SendGiftBean sendGiftBean2 = new SendGiftBean();
                sendGiftBean2.setGrabsBean(grabsBean);
                sendGiftBean2.setGiftNub(giftNub);
                sendGiftBean2.setDataBean(other);
                sendGiftBean2.setSendToLiver(currentRoomId.equals(other.getAuid()));
                // This lookup has no null check, so when the reply carries other entries the
                // caller's member list must be non-null.
                for (GiftMemberBean giftMemberBean : giftMemberList) {
                    if (giftMemberBean.getUid().equals(other.getAuid())) {
                        sendGiftBean2.setReceiveName(giftMemberBean.getNickName());
                        break;
                    }
                }
                sendGiftBean2.setReceiveId(other.getAuid());
                sendGiftBean2.setGiftCount(giftCount);
                sendGiftBean2.setCurrentRoomId(currentRoomId);
                giftBeans.add(sendGiftBean2);
            }
        }
        sendGiftList.setValue(giftBeans);
    }

    /**
     * Builds treasure-gift beans: unlike buildGiftList, each entry gets its own GrabValueBean
     * filled from its own grabinfo. The giftNub parameter receives giftNums and becomes each
     * bean's gift number.
     */
    private void postMysteriousGift(String grabId, String mysendUrl, int giftNub, String roomId, ArrayList<GiftMemberBean> giftMembers, String sendName, int giftCount, CommonParseModel<MysteriousAndFreeGiftModel> o) throws Exception {
        GrabValueBean lastGrabBean = new GrabValueBean();
        GiftAnimationModel.DataBean animation = new GiftAnimationModel.DataBean();
        fillReasureGrabInfo(grabId, animation, lastGrabBean, o.data.getBuygrab(), o.data.getGrabinfo(), mysendUrl);
        // Both the primary and the other entries copy grabinfo's svga into reasure_gift_svga, in
        // addition to the svga field set in fillReasureGrabInfo.
        lastGrabBean.setReasure_gift_svga(o.data.getGrabinfo().getSvga());
        ArrayList<SendGiftBean> giftBeans = new ArrayList<>();
        SendGiftBean sendGiftBean = new SendGiftBean();
        sendGiftBean.setGrabsBean(lastGrabBean);
        sendGiftBean.setGiftNub(giftNub);
        sendGiftBean.setDataBean(animation);
        // The liver flag compares roomId with each recipient's auid, and roomId is stored as
        // currentRoomId.
        sendGiftBean.setSendToLiver(roomId.equals(animation.getAuid()));

        if (giftMembers != null && giftMembers.size() > 0) {
            for (GiftMemberBean giftMemberBean : giftMembers) {
                if (giftMemberBean.getUid().equals(animation.getAuid())) {
                    sendGiftBean.setReceiveName(giftMemberBean.getNickName());
                    break;
                }
            }
        } else {
            sendGiftBean.setReceiveName(sendName);
        }
        sendGiftBean.setReceiveId(animation.getAuid());
        sendGiftBean.setGiftCount(giftCount);
        sendGiftBean.setCurrentRoomId(roomId);
        giftBeans.add(sendGiftBean);
        if (o.data.getOther() != null) {
            for (MysteriousAndFreeGiftModel other : o.data.getOther()) {
                GrabValueBean lastGrabBean2 = new GrabValueBean();
                GiftAnimationModel.DataBean otherAnimation = new GiftAnimationModel.DataBean();
                fillReasureGrabInfo(grabId, otherAnimation, lastGrabBean2, other.getBuygrab(), other.getGrabinfo(), mysendUrl);
                lastGrabBean2.setReasure_gift_svga(other.getGrabinfo().getSvga());
                SendGiftBean sendGiftBean2 = new SendGiftBean();
                sendGiftBean2.setGrabsBean(lastGrabBean2);
                sendGiftBean2.setGiftNub(giftNub);
                sendGiftBean2.setDataBean(otherAnimation);
                sendGiftBean2.setSendToLiver(roomId.equals(otherAnimation.getAuid()));
                // As in buildGiftList, this loop needs giftMembers to be non-null whenever the
                // reply has other entries.
                for (GiftMemberBean giftMemberBean : giftMembers) {
                    if (giftMemberBean.getUid().equals(otherAnimation.getAuid())) {
                        sendGiftBean2.setReceiveName(giftMemberBean.getNickName());
                        break;
                    }
                }
                sendGiftBean2.setReceiveId(otherAnimation.getAuid());
                sendGiftBean2.setGiftCount(giftCount);
                sendGiftBean2.setCurrentRoomId(roomId);
                giftBeans.add(sendGiftBean2);
            }
        }
        // The list is posted before the server message is toasted, so observers see the gifts even
        // when a message accompanies them.
        sendGiftList.setValue(giftBeans);
        if (!TextUtils.isEmpty(o.message)) {
            ToastUtil.show(AppCache.getContext(), o.message);
        }
    }


    /**
     * Mysterious-gift failures are only toasted; unlike showGiftError, there is no balance routing
     * here.
     */
    private static void showGiftSendError(Throwable throwable) throws Exception {
        ToastUtil.show(AppCache.getContext(), throwable.getMessage());
    }
}
