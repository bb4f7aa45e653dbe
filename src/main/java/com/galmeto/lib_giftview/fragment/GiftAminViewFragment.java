/*
 * initData keeps the anchor uid, the channel and the out-of-room flag from the arguments. initView
 * finds the views, sets up a ViewPager of gift pages and a backpack grid, and opens on the gift
 * tab. Each gift list from the view model goes through showGifts, which rebuilds every page and
 * the backpack and clears both choices. A pick on the gift tab lands in chosen and chosenNum, a
 * pick on the backpack tab lands in chosenProp, and send uses whichever belongs to the visible
 * tab. The public methods let the room reload data, move the selection and update the header
 * texts.
 */
package com.galmeto.lib_giftview.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GrabValueBean;
import com.galmeto.base.bean.PackbackPropModel;
import com.galmeto.lib_giftview.GiftViewViewModel;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.BackPackAdapter;
import com.galmeto.lib_giftview.adapter.GiftViewAdapter;
import com.quararen.toast.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel: the gifts in pages of COLUMNS x ROWS and the backpack, the balance, the chosen
 * gift and count, and the send button, which hands the choice to the listeners (or, for a gift
 * bought outside a room, buys it here).
 */
public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel>
        implements GiftViewAdapter.OnClickItemListener, MultiItemTypeAdapter.OnItemClickListener {
    /**
     * Each gift page holds COLUMNS x ROWS = 8 cells, and both grids use COLUMNS columns.
     */
    private static final int COLUMNS = 4, ROWS = 2;
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;
    /**
     * Holds one adapter per page, rebuilt by showGifts; the pager's page count and page contents
     * come from this list.
     */
    private final List<GiftViewAdapter> pages = new ArrayList<>();
    /**
     * Filled by showGifts and shared with backPackAdapter, which is notified after each change.
     */
    private final List<PackbackPropModel> backpack = new ArrayList<>();
    private BackPackAdapter backPackAdapter;
    /**
     * The gift picked on the gift tab, with chosenNum as its count reported by the page's adapter.
     * It is null after each reload until a new pick is made.
     */
    private GrabValueBean chosen;
    private String chosenNum = "1";
    /**
     * The backpack item picked; its selectNum is the count that send passes on.
     */
    private PackbackPropModel chosenProp;
    private String anchorUid, channel;
    private boolean isOutGift;
    private ViewPager vpGift;
    private RecyclerView rvBackpack;
    private TextView tvTabGift, tvTabBackpack, tvReceiver, tvCoin, tvNum, tvTs, tvGeneral, tvWealth;
    private ImageView ivMaotai;

    public static GiftAminViewFragment newInstance(String uid, String anchorUid, String roomId, String channel, String auidRank,
                                                   boolean isMySelf, boolean isOutGift, int giftType, boolean outSpendGift,
                                                   String audioStream, int vsSmall, int vsWidth, int vsHeight) {
        // initData reads these three keys back.
        Bundle args = new Bundle();
        args.putString("anchorUid", anchorUid);
        args.putString("channel", channel);
        args.putBoolean("isOutGift", isOutGift);
        GiftAminViewFragment fragment = new GiftAminViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_gift_panel;
    }

    @Override
    protected void initData(Bundle args) {
        anchorUid = args.getString("anchorUid");
        channel = args.getString("channel");
        isOutGift = args.getBoolean("isOutGift");
    }

    @Override
    protected void initView(View view) {
        vpGift = view.findViewById(R.id.vpGift);
        rvBackpack = view.findViewById(R.id.rvBackpack);
        tvTabGift = view.findViewById(R.id.tvTabGift);
        tvTabBackpack = view.findViewById(R.id.tvTabBackpack);
        tvReceiver = view.findViewById(R.id.tvReceiver);
        tvCoin = view.findViewById(R.id.tvCoin);
        tvNum = view.findViewById(R.id.tvNum);
        tvTs = view.findViewById(R.id.tvTs);
        tvGeneral = view.findViewById(R.id.tvGeneral);
        tvWealth = view.findViewById(R.id.tvWealth);
        ivMaotai = view.findViewById(R.id.ivMaotai);
        vpGift.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a fresh grid that wraps the stored adapter for its position;
                // destroyItem removes it again.
                RecyclerView page = new RecyclerView(mContext);
                page.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
                page.setAdapter(pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged. This is needed because showGifts replaces the adapters
                // wholesale.
                return POSITION_NONE;
            }
        });
        rvBackpack.setLayoutManager(new GridLayoutManager(mContext, COLUMNS));
        backPackAdapter = new BackPackAdapter(mContext, R.layout.item_backpack, backpack, COLUMNS, ROWS);
        backPackAdapter.setOnItemClickListener(this);
        rvBackpack.setAdapter(backPackAdapter);
        tvTabGift.setOnClickListener(v -> resetTab(0));
        tvTabBackpack.setOnClickListener(v -> resetTab(1));
        view.findViewById(R.id.tvSend).setOnClickListener(v -> send());
        // Opens on the gift tab, so send acts on gift picks until the backpack tab is shown.
        resetTab(0);
    }

    @Override
    protected void observeLiveData() {
        viewModel.giftModel.observe(getViewLifecycleOwner(), this::showGifts);
        // The balance arrives here from the coin query and, after an out-of-room purchase, from
        // outGiftWrap below.
        viewModel.coinBean.observe(getViewLifecycleOwner(), coin -> setGoldCoins(coin.getCoin_ramin()));
        viewModel.switchState.observe(getViewLifecycleOwner(), s -> tvTs.setVisibility(s.isSwitchs() ? View.VISIBLE : View.GONE));
        viewModel.openGeneral.observe(getViewLifecycleOwner(), general -> {
            tvGeneral.setText(general.getTitle());
            tvGeneral.setVisibility(general.getOpen() ? View.VISIBLE : View.GONE);
        });
        viewModel.outGiftWrap.observe(getViewLifecycleOwner(), wrap -> setGoldCoins(wrap.getData().getRemainCoins()));
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // Loads the gifts and the balance, then the tip switch and the general-entry state.
        refreshGift();
        viewModel.loadSwitchState();
        viewModel.loadOpenGeneral();
    }

    private void showGifts(GiftModel model) {
        pages.clear();
        List<GiftModel.GrabsBean> grabs = model.getGrabs();
        // Slices the gifts 8 at a time: 19 gifts give pages starting at 0, 8 and 16, holding 8, 8
        // and 3. An empty list gives no pages.
        for (int i = 0; i < grabs.size(); i += COLUMNS * ROWS) {
            // Each slice is copied into its own ArrayList, so a page does not rest on the model's
            // list.
            GiftViewAdapter page = new GiftViewAdapter(mContext, R.layout.item_gift,
                    new ArrayList<GrabValueBean>(grabs.subList(i, Math.min(grabs.size(), i + COLUMNS * ROWS))), COLUMNS, ROWS, this);
            page.setOnItemClickListener(this);
            pages.add(page);
        }
        vpGift.getAdapter().notifyDataSetChanged();
        backpack.clear();
        backpack.addAll(model.getRucksack());
        backPackAdapter.notifyDataSetChanged();
        // The old picks may point at gifts no longer shown, so both are cleared along with the
        // shown choice.
        chosen = null;
        chosenProp = null;
        tvNum.setText("");
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Both grids report clicks here, and the clicked cell's parent grid tells which adapter
        // the click came from.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view.getParent()).getAdapter();
        if (adapter == backPackAdapter) {
            chooseProp(backpack.get(position));
        } else {
            chooseGift((GiftViewAdapter) adapter, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /** The page's selection uses the adapter's position rule (a page's cells count from COLUMNS x ROWS). */
    private void chooseGift(GiftViewAdapter page, int position) {
        // Only the tapped page keeps a selection. Every other page is reset, and all pages are
        // redrawn, so one gift is highlighted across all pages.
        for (GiftViewAdapter p : pages) {
            if (p == page) {
                p.updateSelection(position, position + COLUMNS * ROWS, true, p.getItem(position).getId());
            } else {
                p.resetSelection();
            }
            p.notifyDataSetChanged();
        }
    }

    /** The selected cell's report: the gift and how many. */
    @Override
    public void onItemClick(String num, GrabValueBean t) {
        // send reads these values; the count stays a string until sending.
        chosen = t;
        chosenNum = num;
        tvNum.setText(t.getGrab_name() + " x" + num);
    }

    /** Each tap on a backpack item chooses one more of it, up to what the backpack holds. */
    private void chooseProp(PackbackPropModel prop) {
        for (PackbackPropModel p : backpack) {
            // Picking one prop zeroes the others, so only one backpack count is live. With num 3,
            // taps give 1, 2, 3 and then stay at 3.
            if (p != prop) p.selectNum = 0;
        }
        if (prop.selectNum < prop.getNum()) prop.selectNum++;
        chosenProp = prop;
        // The name comes from the wrapped gift when there is one, else from the prop field.
        String name = prop.getRucksackGrab() != null ? prop.getRucksackGrab().getGrab_name() : prop.getProp();
        tvNum.setText(name + " x" + prop.selectNum);
        backPackAdapter.notifyDataSetChanged();
    }

    private void send() {
        // The visible tab decides what is sent. On the backpack tab nothing happens without a
        // chosen prop and a listener.
        if (rvBackpack.getVisibility() == View.VISIBLE) {
            if (chosenProp != null && backpackListener != null) backpackListener.onSendBackpack(chosenProp, chosenProp.selectNum);
        } else if (chosen == null) {
            ToastUtil.show(mContext, getString(R.string.gift_choose));
        } else if (isOutGift) {
            // The price and count are strings: price "100" with count "10" gives 1000. A
            // non-numeric value throws NumberFormatException.
            long money = Long.parseLong(chosen.getGrab_price()) * Integer.parseInt(chosenNum);
            viewModel.buyGrab(chosen.getId(), channel, anchorUid, (GiftModel.GrabsBean) chosen, String.valueOf(money));
        } else if (giftModuleListener != null) {
            giftModuleListener.onSendGift(chosen, Integer.parseInt(chosenNum));
        }
    }

    private void selectGift(String id) {
        // Shows the gift tab first; if no gift matches, the tab changes but the choice does not.
        resetTab(0);
        for (int p = 0; p < pages.size(); p++) {
            for (int i = 0; i < pages.get(p).getItemCount(); i++) {
                GrabValueBean gift = pages.get(p).getItem(i);
                // A null id matches the first gift of tag type 4 in page order; any other id
                // matches the first gift with that id.
                if (gift.getId().equals(id) || (id == null && gift.getTag_type() == 4)) {
                    // Turns the pager to the page that was found before selecting on it.
                    vpGift.setCurrentItem(p);
                    chooseGift(pages.get(p), i);
                    return;
                }
            }
        }
    }

    /** The receiver: name and icon. */
    public void setGoldCoins(String uid, String userName, int icon) {
        // Sets the receiver label; an icon of 0 shows no drawable.
        tvReceiver.setText(getString(R.string.gift_to, userName));
        tvReceiver.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public void setGoldCoins(String coins) {
        tvCoin.setText(getString(R.string.gift_coin, coins));
    }

    public void refreshTs() {
        viewModel.loadSwitchState();
    }

    /**
     * Both lucky and luxurious picks pass the numeric id as a string to selectGift.
     */
    public void selectLuckyGift(int giftId) {
        selectGift(String.valueOf(giftId));
    }

    public void selectLuxurious(int giftId) {
        selectGift(String.valueOf(giftId));
    }

    /** Chooses the moutai gift (tag type 4). */
    public void selectMaotai() {
        selectGift(null);
    }

    public void selectBackPackMaoTai() {
        resetTab(1);
        for (PackbackPropModel prop : backpack) {
            // Here the tag type is a string and is compared to "4". With no match, the backpack
            // tab is shown with no choice.
            if (prop.getRucksackGrab() != null && prop.getRucksackGrab().getTag_type().equals("4")) {
                chooseProp(prop);
                return;
            }
        }
    }

    public void refreshMaotai() {
        // Reloads the same gift list as refreshGift, without the balance.
        viewModel.loadOtherGrabList(channel);
    }

    public void showSmallMaotaiAni() {
        ivMaotai.setVisibility(View.VISIBLE);
        // Grows the image to 1.2 times its size over 500 ms, then hides it.
        ivMaotai.animate().scaleX(1.2f).scaleY(1.2f).setDuration(500).withEndAction(() -> ivMaotai.setVisibility(View.GONE));
    }

    public void refreshGift() {
        viewModel.loadOtherGrabList(channel);
        viewModel.loadCoinRemain();
    }

    public void showWealthView(Boolean isShow) {
        // A null flag hides the view.
        tvWealth.setVisibility(isShow != null && isShow ? View.VISIBLE : View.GONE);
    }

    public void resetData(String roomId, String channel, String auidRank, String tag_line, String priceUrl) {
        // Keeps the new channel for later loads and out-of-room purchases, then reloads the gifts
        // and the balance.
        this.channel = channel;
        refreshGift();
    }

    /** 0 the gifts, 1 the backpack. */
    public void resetTab(int position) {
        // Any position other than 0 or 1 hides both grids and deselects both tabs.
        tvTabGift.setSelected(position == 0);
        tvTabBackpack.setSelected(position == 1);
        vpGift.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        rvBackpack.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    public void setWelPercent(int percent) {
        // The percentage is formatted into the gift_wealth string.
        tvWealth.setText(getString(R.string.gift_wealth, percent));
    }
}
