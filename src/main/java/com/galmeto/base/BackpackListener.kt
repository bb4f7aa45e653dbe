package com.galmeto.base

import com.galmeto.base.bean.PackbackPropModel

/** The gift panel's backpack choice: send num of this item. */
interface BackpackListener {
    fun onSendBackpack(prop: PackbackPropModel, num: Int)
}
