/*
 * Loads gift-panel data for the current user through repositories and publishes each result to a
 * public LiveData that views observe. Each load method subscribes to a repository call, sends
 * success to a private handler that sets the matching LiveData, and sends failure to a handler
 * that prints the stack trace. Buying a gift is gated by the anti-addiction check. A successful
 * buy publishes an OutGiftWrap, pairing the chosen gift with the response data, and also publishes
 * the raw animation data. Loading the coin balance writes it into the shared user info before
 * observers are notified.
 */
package com.galmeto.lib_giftview;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.hapi.addiction.PreventAddictionView;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.bean.CoinBean;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.OpenGeneralBean;
import com.galmeto.base.bean.OutGiftWrap;
import com.galmeto.base.bean.SendGiftBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.common.CommonParseModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.gift.GiftReposity;
import com.galmeto.base.service.room.RoomReposity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GiftViewViewModel extends BaseViewModel {

    public MutableLiveData<GiftModel> giftModel = new MutableLiveData<GiftModel>();
    public MutableLiveData<CoinBean> coinBean = new MutableLiveData<CoinBean>(); //余额
    public MutableLiveData<SendGiftBean> sendGift = new MutableLiveData<SendGiftBean>();

    public MutableLiveData<Switch> switchState = new MutableLiveData<Switch>();
    public MutableLiveData<OpenGeneralBean> openGeneral = new MutableLiveData<OpenGeneralBean>();

    public MutableLiveData<OutGiftWrap> outGiftWrap = new MutableLiveData<OutGiftWrap>();
    public MutableLiveData<GiftAnimationModel.DataBean> giftAnimation = new MutableLiveData<>();

    public GiftViewViewModel(Application app) {
        super(app);
    }

    public void loadOtherGrabList(String channel) {
        getRepo(GiftReposity.class).otherGrabList(UserInfoManager.INSTANCE.getUserId())
                .subscribe(this::onGiftListLoaded, GiftViewViewModel::logGrabError);
    }

    private void onGiftListLoaded(GiftModel model) throws Exception {
        // Because setValue is used, the subscription must deliver on the main thread;
        // LiveData.setValue throws when called from another thread.
        giftModel.setValue(model);
    }

    private static void logGrabError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    /**
     * 防沉迷校验通过后购买礼物
     */
    public void buyGrab(String id, String channel, String anchor_user_id, final GiftModel.GrabsBean grab, String money) {
        // The purchase request is built only inside this callback, so nothing is sent until the
        // anti-addiction check answers.
        PreventAddictionView.Companion.checkAddiction(UserInfoManager.INSTANCE.getUserId() + "", new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean allowed) {
                // A null answer counts the same as false, so the purchase runs only when the check
                // explicitly passes true.
                if (null != allowed && allowed) {
                    getRepo(GiftReposity.class).kmvideobuygrab(id, UserInfoManager.INSTANCE.getUserId(), channel, anchor_user_id, money)
                            .subscribe(model -> onBuyGrabLoaded(grab, model), e -> logBuyGrabError(e));
                }
                // Returning null satisfies the Function1<Boolean, Unit> signature; the checker
                // receives no value back.
                return null;
            }

            private void onBuyGrabLoaded(GiftModel.GrabsBean grab, CommonParseModel model) throws Exception {
                // model.data is cast to the animation bean, and the same object goes to both
                // LiveData; outGiftWrap is set first, so its observers run before those of
                // giftAnimation.
                outGiftWrap.setValue(new OutGiftWrap(grab, (GiftAnimationModel.DataBean) model.data));
                giftAnimation.setValue((GiftAnimationModel.DataBean) model.data);
            }

            private void logBuyGrabError(Throwable e) throws Exception {
                // Purchase failures show the exception message to the user, while the other loads
                // only print the stack trace.
                ToastUtil.show(AppCache.getContext(), e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 刷新余额
     */
    public void loadCoinRemain() {
        getRepo(RoomReposity.class).mycoinremain(UserInfoManager.INSTANCE.getUserId() + "")
                .subscribe(this::onCoinLoaded, e -> logCoinError(e));
    }

    private void onCoinLoaded(CoinBean bean) throws Exception {
        // The balance is stored in the shared user info before the LiveData fires, so an observer
        // reading UserInfoManager already sees the new coin value.
        UserInfoManager.INSTANCE.getUserInfo().setCoin(bean.getCoin_ramin());
        coinBean.setValue(bean);
    }

    private void logCoinError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    public void loadSwitchState() {
        // Queries one switch, keyed by the fixed name ts_switch, for the current user; the result
        // replaces switchState.
        getRepo(RoomReposity.class).switchState("ts_switch", UserInfoManager.INSTANCE.getUserId())
                .subscribe(this::onSwitchLoaded, e -> logSwitchError(e));
    }

    private void onSwitchLoaded(Switch s) throws Exception {
        switchState.setValue(s);
    }

    private void logSwitchError(Throwable e) throws Exception {
        e.printStackTrace();
    }

    public void loadOpenGeneral() {
        getRepo(RoomReposity.class).isOpenGeneral()
                .subscribe(this::onOpenGeneralLoaded, e -> logOpenGeneralError(e));
    }

    private void onOpenGeneralLoaded(OpenGeneralBean bean) throws Exception {
        openGeneral.setValue(bean);
    }

    private void logOpenGeneralError(Throwable e) throws Exception {
        e.printStackTrace();
    }
}
