/*
 * Binds gift items for one page of a gift grid and tracks which gift is selected and how many
 * times in a row it has been chosen. updateSelection stores the selected position and flag and
 * advances repeatCount when the same key is chosen again. convert then compares each cell's
 * computed position with that selection to pick its root background. For the selected cell,
 * convert reports a quantity to the click listener. Gifts with cid "1" cycle through the
 * multi-lick quantity list using repeatCount, and all other gifts always report "1". Every cell
 * also gets a tag-type icon, a lock drawable for locked gifts, a price string, a static image and
 * a webp animation.
 */
package com.galmeto.lib_giftview.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quararen.imageloader.ImageLoader;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.widget.SimpleWebpView;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GiftViewAdapter extends CommonAdapter<GrabValueBean> {
    /**
     * Key from the previous updateSelection call, compared with the next key to detect a repeated
     * choice of the same gift.
     */
    private String lastKey = "";
    private int selectedPosition;
    private boolean selected;
    /**
     * This is recomputed in every convert call, so it holds the last bound cell's position and is
     * not a per-cell value.
     */
    private int position;
    private int columns;
    private int rows;
    private OnClickItemListener clickListener;
    /**
     * Counts consecutive selections of the same key; it indexes multiLickList and wraps to 0 once
     * it reaches or passes the list size.
     */
    private int repeatCount = 0;
    /**
     * Shared by all cells: any bound item with a non-empty list overwrites it, so a gift without
     * its own list uses the last list seen.
     */
    private List<String> multiLickList = new ArrayList<>();
    /**
     * Reassigned on every bind, so it refers to the most recently bound cell's webp view.
     */
    SimpleWebpView webpView;


    public void onTagChanged(String tag) {
    }

    public GiftViewAdapter(Context context, int layoutId, List<GrabValueBean> data, int columns, int rows, OnClickItemListener listener) {
        super(context, layoutId, data);
        this.mDatas = data;
        this.clickListener = listener;
        this.columns = columns;
        this.rows = rows;
    }

    public void playScaleAnimation(View targetView) {
        AnimatorSet set = new AnimatorSet();
        // Both axes grow from 1.0 to 1.2 together over 500 ms, after a 200 ms delay; nothing here
        // scales them back.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 1.2f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(targetView, "ScaleY", 1.0f, 1.2f);
        set.play(scaleXAnim).with(scaleYAnim);
        set.setDuration(500);
        set.setStartDelay(200);
        set.start();
    }


    @Override
    protected void convert(final ViewHolder holder, GrabValueBean t, int pos) {
        // Offsets the adapter position by one page of cells, e.g. pos 2 with 4 columns and 2 rows
        // gives 10; the selectedPosition passed to updateSelection must use the same offset for a
        // cell to match.
        position = pos + columns * rows;

        webpView = holder.getView(R.id.webpGiftView);
        // The webp view starts hidden on every bind so a recycled cell does not keep showing an
        // earlier animation; only the selected branches below bring it back.
        webpView.setVisibility(View.GONE);
        holder.setVisible(R.id.giftView, true);
        if (selectedPosition == position && selected) {
            holder.setBackgroundRes(R.id.rootGiftView, R.drawable.gift_bg_gift_box);
        } else {
            holder.setBackgroundRes(R.id.rootGiftView, R.color.transparent);
        }

        if (t.getNewMultiLick() != null && !t.getNewMultiLick().isEmpty()) {
            multiLickList = t.getNewMultiLick();
        }
        if (t.getCid() != null && t.getCid().equals("1")) {
            if (selectedPosition == position && selected) {
                holder.setVisible(R.id.strNum, true);
                // Wraps the counter; with 3 entries, repeats 0, 1 and 2 use entries 0, 1 and 2,
                // and the fourth choice, or a count past a shorter list, resets to entry 0.
                if (repeatCount >= multiLickList.size()) {
                    repeatCount = 0;
                }
                // Falls back to a quantity of "1" when no multi-lick list has been seen.
                String str = "1";
                if (!multiLickList.isEmpty()) {
                    str = multiLickList.get(repeatCount);
                }
                holder.setText(R.id.strNum, String.format("x%s", str));
                // The listener is called from inside convert, so every rebind of the selected cell
                // reports the selection again with the current quantity.
                if (clickListener != null) {

                    String str2 = "1";
                    if (!multiLickList.isEmpty()) {
                        str2 = multiLickList.get(repeatCount);
                    }
                    clickListener.onItemClick(str2, t);
                    if (!TextUtils.isEmpty(t.getWebp())) {
                        holder.setVisible(R.id.giftView, false);
                        holder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(holder.getView(R.id.webpGiftView));
                    }
                }
            } else {
                holder.setVisible(R.id.strNum, false);
            }
        } else {
            holder.setVisible(R.id.strNum, false);
            if (selectedPosition == position && selected) {
                if (clickListener != null) {
                    // Gifts without cid "1" always report a quantity of "1", however often they
                    // are chosen.
                    clickListener.onItemClick("1", t);
                    if (!TextUtils.isEmpty(t.getWebp())) {
                        holder.setVisible(R.id.giftView, false);
                        holder.setVisible(R.id.webpGiftView, true);
                        playScaleAnimation(holder.getView(R.id.webpGiftView));
                    }
                }
            }
        }

        // Tag types 1 to 4 each map to their own badge drawable; any other value takes the final
        // branch and the badge is not shown.
        if (t.getTag_type() == 1) {
            holder.setVisible(R.id.ivType, true);
            Glide.with(mContext).load(R.drawable.live_gift_icon_pk).into((ImageView) holder.getView(R.id.ivType));
        } else if (t.getTag_type() == 2) {
            holder.setVisible(R.id.ivType, true);
            Glide.with(mContext).load(R.drawable.live_gift_icon_anniversary).into((ImageView) holder.getView(R.id.ivType));
        } else if (t.getTag_type() == 3) {
            holder.setVisible(R.id.ivType, true);
            Glide.with(mContext).load(R.drawable.live_gift_icon_fans).into((ImageView) holder.getView(R.id.ivType));
        } else if (t.getTag_type() == 4) {
            holder.setVisible(R.id.ivType, true);
            Glide.with(mContext).load(R.drawable.live_gift_icon_moutai).into((ImageView) holder.getView(R.id.ivType));
        } else {
            holder.setVisible(R.id.ivType, false);
        }


        // isLook marks a locked gift, and looktype chooses the unlock drawable; an unrecognised
        // looktype leaves the lock image's current content unchanged.
        if (t.isLook()) {
            holder.setVisible(R.id.iv_lock, true);
            switch (t.getLooktype()) {
                case "qishi":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.unlock_qishi).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "nanjue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_baron_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "zijue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_viscount_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "gongjue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_duke_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "houjue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_marquis_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "bojue":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_earl_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "junwang":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_king_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                case "chongzhi":
                    Glide.with(holder.getView(R.id.iv_lock).getContext()).load(R.drawable.gift_icon_first_recharge_unlock_fag).into((ImageView) holder.getView(R.id.iv_lock));
                    break;
                default:
                    break;
            }
        } else {
            holder.setVisible(R.id.iv_lock, false);
        }


        TextView tv = (TextView) holder.getView(R.id.strPic);
        // The price is formatted through the gift_price string resource, with the grab price as
        // its argument.
        tv.setText(mContext.getString(R.string.gift_price, t.getGrab_price()));

        // The static image is requested at 120 by 120, with a placeholder drawable while it loads.
        ImageLoader.with(mContext)
                .url(t.getImg())
                .size(120, 120)
                .placeHolder(R.drawable.default_icon_gift_pic)
                .into(holder.getView(R.id.giftView));


        // Every cell loads and autoplays its webp, although only the selected cell makes the view
        // visible.
        webpView.loadNet(t.getWebp());
        webpView.setAutoPlay(true);


    }

    public interface OnClickItemListener {
        void onItemClick(String num, GrabValueBean t);
    }

    public void updateSelection(int pos, int selectedPosition, boolean selected, String key) {
        // A repeat needs the same key and a pos other than -1. For example, choosing key A twice
        // gives repeatCount 1. Choosing key B next resets it to 0 and stores B.
        if (key.equals(lastKey) && pos != -1) {
            ++repeatCount;
        } else {
            repeatCount = 0;
            lastKey = key;
        }
        this.selectedPosition = selectedPosition;
        this.selected = selected;
    }

    /**
     * Returns null rather than throwing for an out-of-range position.
     */
    public GrabValueBean getItem(int position) {
        if (position >= 0 && position < mDatas.size()) {
            return mDatas.get(position);
        }
        return null;
    }

    public void resetSelection() {
        // -1 matches no cell, because computed positions are not negative when columns and rows
        // are not negative; no cell is highlighted or reported after a reset.
        this.selectedPosition = -1;
        this.selected = false;
        this.position = 0;
        this.repeatCount = 0;
        this.lastKey = "";
    }

    private Bitmap loadDiceBitmap(int dice) {
        InputStream inputStream = getClass()
                .getResourceAsStream("/assets/vip/dice" + String.valueOf(dice) + ".png");
        return BitmapFactory.decodeStream(inputStream);
    }
}
