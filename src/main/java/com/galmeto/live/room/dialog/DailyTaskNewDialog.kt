/*
 * A bottom sheet that loads the task center once when it initialises, then builds one
 * DaliyTaskFragment per tab, daily and one-time. Both fragments get the same DailyTask and wapUrl.
 * Both pages are added to one container at once, and the tabs switch between them with show and
 * hide, so neither page is recreated. A failed load shows a toast and leaves the sheet without
 * pages.
 */
package com.galmeto.live.room.dialog

import android.widget.TextView
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.Utility
import com.galmeto.live.R
import com.galmeto.live.room.fragment.DaliyTaskFragment
import com.quararen.frame.mvvm.architecture.ReposityManager

/** The task center: the daily and the one-time tasks from the server, one tab each. */
class DailyTaskNewDialog(var wapUrl: String = WebUrlConfig.PAY_PAL) : BaseDialogFragment() {
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_daily_task

    override fun init() {
        ReposityManager.get().obtainReposity(RoomReposity::class.java).getTaskCenter(UserInfoManager.getUserId())
            .subscribe({ showTasks(it) }, { Utility.getErrMsg(it.message).asToast() })
    }

    private fun showTasks(task: DailyTask) {
        // The reply can arrive after the view is destroyed, and requireView below would throw
        // then.
        if (view == null) return
        val pages = listOf(DaliyTaskFragment.TYPE_DAILY, DaliyTaskFragment.TYPE_ONCE).map { DaliyTaskFragment.newInstance(it, wapUrl, task) }
        val tabs = listOf(R.id.tvTabDaily, R.id.tvTabOnce).map { requireView().findViewById<TextView>(it) }
        // commitNow attaches both pages before the first tab click shows one and hides the other.
        childFragmentManager.beginTransaction().add(R.id.flTasks, pages[0]).add(R.id.flTasks, pages[1]).commitNow()
        tabs.forEachIndexed { i, tab ->
            tab.setOnClickListener {
                // "1 - i" picks the other page, which holds only while there are exactly two tabs.
                childFragmentManager.beginTransaction().show(pages[i]).hide(pages[1 - i]).commitNow()
                tabs.forEachIndexed { j, other -> other.isSelected = i == j }
            }
        }
        // Opens on the daily tab: it shows page 0, hides page 1 and marks tab 0 selected.
        tabs[0].performClick()
    }
}
