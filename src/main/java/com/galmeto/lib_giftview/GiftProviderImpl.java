/*
 * Bridges the gift module's provider interface to a single GiftAminViewFragment.
 * requestGiftFragment builds the fragment from room and user parameters, hands it the two
 * listeners and keeps it in a field. Every later call, such as balance updates, gift selection,
 * refreshes and tab or data resets, is forwarded to that stored fragment. Each forwarded call does
 * nothing if no fragment has been requested yet or if release has cleared it. Callers must
 * therefore call requestGiftFragment first, and again after release, before forwarded calls take
 * effect.
 */
package com.galmeto.lib_giftview;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.MTSendGiftBean;
import com.galmeto.base.bridge.IGifProvider;
import com.galmeto.lib_giftview.fragment.GiftAminViewFragment;

public class GiftProviderImpl implements IGifProvider {

    /**
     * The only state here is the most recently created fragment; each request replaces it, so
     * forwarded calls reach only the latest one.
     */
    private GiftAminViewFragment fragment;

    @Override
    public int get() {
        return 0;
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public Fragment requestGiftFragment(String uid, String anchorUid, String roomId,
                                        String channel, String auidRank, boolean isMySelf,
                                        boolean isOutGift, GiftModuleListener giftModuleListener,
                                        BackpackListener backpackListener, int giftType,
                                        boolean outSpendGift, String audioStream, int vsSmall,
                                        int vsWidth, int vsHeight) {
        // A fresh fragment is created on every call and overwrites the field, so a fragment
        // returned by an earlier call stops receiving forwarded calls.
        fragment = GiftAminViewFragment.newInstance(uid, anchorUid, roomId, channel, auidRank, isMySelf, isOutGift, giftType, outSpendGift, audioStream, vsSmall, vsWidth, vsHeight);
        // The listeners are attached after construction rather than passed to newInstance, so they
        // are bound to this specific instance.
        fragment.setListener(giftModuleListener, backpackListener);
        return fragment;
    }

    @Override
    public void setGoldCoins(String uid, String userName, int icon) {
        if (fragment != null) {
            fragment.setGoldCoins(uid, userName, icon);
        }
    }

    /**
     * 礼物余额刷新回调
     */
    @Override
    public void setGoldCoins(String coins) {
        if (fragment != null) {
            fragment.setGoldCoins(coins);
        }
    }

    @Override
    public void release() {
        // This only drops the reference and does not detach the fragment; every forwarding method
        // becomes a no-op until the next requestGiftFragment.
        fragment = null;
    }

    @Override
    public void refreshTs() {
        if (fragment != null) {
            fragment.refreshTs();
        }
    }

    @Override
    public void selectLuckyGift(int giftId) {
        if (fragment != null) {
            fragment.selectLuckyGift(giftId);
        }
    }

    @Override
    public void selectLuxurious(int giftId) {
        if (fragment != null) {
            fragment.selectLuxurious(giftId);
        }
    }

    @Override
    public void selectMaotai() {
        if (fragment != null) {
            fragment.selectMaotai();
        }
    }

    @Override
    public void selectBackPackMaoTai() {
        if (fragment != null) {
            fragment.selectBackPackMaoTai();
        }
    }

    @Override
    public void refreshMaotai(MTSendGiftBean sendGiftBean) {
        if (fragment != null) {
            fragment.refreshMaotai();
        }
    }

    @Override
    public void showSmallMaotaiAni() {
        if (fragment != null) {
            fragment.showSmallMaotaiAni();
        }
    }

    @Override
    public void refreshGift() {
        if (fragment != null) {
            fragment.refreshGift();
        }
    }

    @Override
    public void showWealthView(Boolean isShow) {
        if (fragment != null) {
            fragment.showWealthView(isShow);
        }
    }

    @Override
    public void resetData(String roomId, String channel, String auidRank, String tag_line, String priceUrl) {
        if (fragment != null) {
            fragment.resetData(roomId, channel, auidRank, tag_line, priceUrl);
        }
    }

    @Override
    public void resetTab(int position) {
        if (fragment != null) {
            fragment.resetTab(position);
        }
    }

    @Override
    public void setWelPercent(int percent) {
        if (fragment != null) {
            fragment.setWelPercent(percent);
        }
    }

}
