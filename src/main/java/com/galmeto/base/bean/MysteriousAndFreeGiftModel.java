/*
 * The answer to a mysterious or free gift, exposed through getters only: buygrab for the purchase,
 * grabinfo for the gift drawn, and other for further receivers. It nests: each entry of other is a
 * whole model with its own buygrab, grabinfo and other.
 */
package com.galmeto.base.bean;

import java.util.List;

/** The answer to a mysterious or free gift: what was bought, the gift drawn, and the other receivers' shares. */
public class MysteriousAndFreeGiftModel {
    private BuygrabBean buygrab;
    private GrabinfoBean grabinfo;
    /**
     * Null when the answer has no other receivers; each share repeats the full structure.
     */
    private List<MysteriousAndFreeGiftModel> other;

    public BuygrabBean getBuygrab() { return buygrab; }
    public GrabinfoBean getGrabinfo() { return grabinfo; }
    public List<MysteriousAndFreeGiftModel> getOther() { return other; }

    public static class BuygrabBean {
        private String showMsg, chargeAssign, medals, remainCoins, number_remain, dailyShell, day, auid;
        /**
         * mutil is an int here, while the matching field in GiftAnimationModel.DataBean is a
         * string, so moving values between the two needs a conversion.
         */
        private int mutil;

        public String getShowMsg() { return showMsg; }
        public String getChargeAssign() { return chargeAssign; }
        public String getMedals() { return medals; }
        public int getMutil() { return mutil; }
        public String getRemainCoins() { return remainCoins; }
        public String getNumber_remain() { return number_remain; }
        public String getDailyShell() { return dailyShell; }
        public String getDay() { return day; }
        public String getAuid() { return auid; }
    }

    public static class GrabinfoBean {
        /**
         * These mirror the string fields of GrabValueBean. Here every one has a getter, including
         * svga, comment, weight and is_luck.
         */
        private String category, charge_assign, cid, comment, id, grab_name, grab_price, getcoin, img, silver, is_luck,
                weight, webp, svga;

        public String getCategory() { return category; }
        public String getCharge_assign() { return charge_assign; }
        public String getCid() { return cid; }
        public String getComment() { return comment; }
        public String getId() { return id; }
        public String getGrab_name() { return grab_name; }
        public String getGrab_price() { return grab_price; }
        public String getGetcoin() { return getcoin; }
        public String getImg() { return img; }
        public String getSilver() { return silver; }
        public String getIs_luck() { return is_luck; }
        public String getWeight() { return weight; }
        public String getWebp() { return webp; }
        public String getSvga() { return svga; }
    }
}
