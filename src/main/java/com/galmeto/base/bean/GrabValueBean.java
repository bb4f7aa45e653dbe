/*
 * Holds one gift as private fields with Java accessors. Not every field has both accessors: svga,
 * charge_assign, comment, getcoin, is_luck, weight, grab_shell_price, the two reasure svga fields
 * and is_reasure have only a setter, while looktype, look and newMultiLick have only a getter.
 * Strings and the list start null, ints zero and booleans false.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/** A gift of the panel; category "free" and "mystery" gifts take their own send routes. */
public class GrabValueBean implements Serializable {
    /**
     * Prices and amounts such as grab_price, silver and grab_shell_price are strings, so callers
     * must parse them before doing arithmetic.
     */
    private String id, grab_name, grab_price, img, webp, svga, cid, category, charge_assign, comment, getcoin, silver,
            is_luck, weight, looktype, grab_shell_price, reasure_open_svga, reasure_gift_svga;
    private int camp, tag_type;
    private boolean look, is_reasure;
    /**
     * newMultiLick stays null, not empty, when never set, and getNewMultiLick returns the stored
     * list itself.
     */
    private List<String> newMultiLick;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getGrab_name() { return grab_name; }
    public void setGrab_name(String grab_name) { this.grab_name = grab_name; }
    public String getGrab_price() { return grab_price; }
    public void setGrab_price(String grab_price) { this.grab_price = grab_price; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getWebp() { return webp; }
    public void setWebp(String webp) { this.webp = webp; }
    public void setSvga(String svga) { this.svga = svga; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    /**
     * Returns the raw category string or null; no check of allowed values happens here.
     */
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public void setCharge_assign(String charge_assign) { this.charge_assign = charge_assign; }
    public void setComment(String comment) { this.comment = comment; }
    public void setGetcoin(String getcoin) { this.getcoin = getcoin; }
    public String getSilver() { return silver; }
    public void setSilver(String silver) { this.silver = silver; }
    public void setIs_luck(String is_luck) { this.is_luck = is_luck; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getLooktype() { return looktype; }
    public void setGrab_shell_price(String grab_shell_price) { this.grab_shell_price = grab_shell_price; }
    public void setReasure_open_svga(String reasure_open_svga) { this.reasure_open_svga = reasure_open_svga; }
    public void setReasure_gift_svga(String reasure_gift_svga) { this.reasure_gift_svga = reasure_gift_svga; }
    public int getCamp() { return camp; }
    public void setCamp(int camp) { this.camp = camp; }
    public int getTag_type() { return tag_type; }
    public void setTag_type(int tag_type) { this.tag_type = tag_type; }
    public boolean isLook() { return look; }
    public void setIs_reasure(boolean is_reasure) { this.is_reasure = is_reasure; }
    public List<String> getNewMultiLick() { return newMultiLick; }
}
