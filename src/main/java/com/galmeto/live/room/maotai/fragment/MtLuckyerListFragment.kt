/*
 * Fills the shared record list with past-period winners. Each row's value is the item's period
 * followed by the win label.
 */
package com.galmeto.live.room.maotai.fragment

import com.galmeto.base.bean.MaotaiRecordBean
import com.galmeto.base.service.maotai.MaotaiReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/** The winners of past periods, latest first. */
class MtLuckyerListFragment : MtRecordListFragment() {
    override fun load() = ReposityManager.get().obtainReposity(MaotaiReposity::class.java).winners()

    override fun valueOf(item: MaotaiRecordBean) = "${item.periodical} 中奖"
}
