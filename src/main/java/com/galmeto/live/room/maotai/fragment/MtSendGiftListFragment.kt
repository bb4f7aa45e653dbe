/*
 * Fills the shared record list with this period's senders. Each row's value shows the number of
 * bottles sent.
 */
package com.galmeto.live.room.maotai.fragment

import com.galmeto.base.bean.MaotaiRecordBean
import com.galmeto.base.service.maotai.MaotaiReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/** Who sent maotai this period, most first. */
class MtSendGiftListFragment : MtRecordListFragment() {
    override fun load() = ReposityManager.get().obtainReposity(MaotaiReposity::class.java).senders()

    override fun valueOf(item: MaotaiRecordBean) = "送出 ${item.num} 瓶"
}
