package com.galmeto.base.bean

/** The gift panel's catalogue and the user's backpack. */
class GiftModel {
    var grabs: ArrayList<GrabsBean> = arrayListOf()
    var rucksack: ArrayList<PackbackPropModel> = arrayListOf()

    class GrabsBean : GrabValueBean()
}
