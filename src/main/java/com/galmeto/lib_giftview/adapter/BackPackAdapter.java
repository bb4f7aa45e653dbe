/*
 * Binds backpack items into grid cells. Name and image come from the nested grab object when it
 * has a grab id, and otherwise from the item's own prop fields. Each label joins a name and a
 * count with an asterisk. An item's selectNum chooses between the selected background and
 * transparent, and a count badge is used only for selected gift items, meaning their grab has a
 * non-empty cid. A type icon is picked from the grab's camp value, with a fallback to its tag
 * type.
 */
package com.galmeto.lib_giftview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BackPackAdapter extends CommonAdapter<PackbackPropModel> {
    private int columnCount;
    private int rowCount;

    public BackPackAdapter(Context context, int layoutId, List<PackbackPropModel> data, int columnCount, int rowCount) {
        super(context, layoutId, data);
        this.mDatas = data;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    @Override
    protected void convert(ViewHolder holder, PackbackPropModel s, int pos) {
        // An item whose grab exists but has a null grab id takes the else branch and uses the
        // top-level prop, num and img fields, e.g. prop "rose" with num 2 gives "rose*2".
        if (s.getRucksackGrab() != null && s.getRucksackGrab().getGrab_id() != null) {
            holder.setText(R.id.tv_prop_name, s.getRucksackGrab().getGrab_name() + "*" + s.getRucksackGrab().getNum());

            Glide.with(mContext).load(s.getRucksackGrab().getImg()).centerCrop().placeholder(R.drawable.loading).error(R.drawable.default_square_middle).into((ImageView) holder.getView(R.id.iv_prop_img));
        } else {
            holder.setText(R.id.tv_prop_name, s.getProp() + "*" + s.getNum());
            Glide.with(mContext).load(s.getImg()).centerCrop().placeholder(R.drawable.loading).error(R.drawable.default_square_middle).into((ImageView) holder.getView(R.id.iv_prop_img));
        }
        // isGift needs a non-null grab with a non-empty cid; a grab that is present but has an
        // empty cid gives false.
        boolean isGift = s.getRucksackGrab() != null && !TextUtils.isEmpty(s.getRucksackGrab().getCid());

        // A selectNum above zero marks the item as selected; for a gift with selectNum 3 the badge
        // text is "x3", and a selected non-gift gets the selected background with no badge.
        if (s.selectNum > 0) {
            if (isGift) {
                holder.setVisible(R.id.tv_prop_count, true);
                holder.setText(R.id.tv_prop_count, "x" + s.selectNum);
            } else {
                holder.setVisible(R.id.tv_prop_count, false);
            }

            holder.setBackgroundRes(R.id.root_prop_view, R.drawable.shape_gift_item_s);
        } else {
            holder.setVisible(R.id.tv_prop_count, false);
            holder.setBackgroundRes(R.id.root_prop_view, R.color.transparent);
        }

        if (s.getRucksackGrab() != null) {
            // Camps 1, 2 and 3 each map to their own drawable; any other camp turns the icon off
            // and turns it back on with the fans drawable only when tag_type is the string "3".
            switch (s.getRucksackGrab().getCamp()) {
                case 1:
                    holder.setVisible(R.id.img_prop_type, true);
                    holder.setImageResource(R.id.img_prop_type, R.drawable.live_gift_icon_face);
                    break;
                case 2:
                    holder.setVisible(R.id.img_prop_type, true);
                    holder.setImageResource(R.id.img_prop_type, R.drawable.live_gift_icon_wear);
                    break;
                case 3:
                    holder.setVisible(R.id.img_prop_type, true);
                    holder.setImageResource(R.id.img_prop_type, R.drawable.live_gift_icon_talent);
                    break;
                default:
                    holder.setVisible(R.id.img_prop_type, false);
                    if (s.getRucksackGrab().getTag_type().equals("3")) {
                        holder.setVisible(R.id.img_prop_type, true);
                        holder.setImageResource(R.id.img_prop_type, R.drawable.live_gift_icon_fans);
                    }
                    break;
            }
        }
    }
}
