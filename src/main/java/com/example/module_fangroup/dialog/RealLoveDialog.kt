/*
 * A bottom-anchored dialog that puts a GroupGoalFragment for auid into flGoal and relays the
 * fragment's (kind, code) results to resultCallback.
 */
package com.example.module_fangroup.dialog

import com.example.module_fangroup.R
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/** The fan group of anchor auid: its goals; the host hears (kind, code) through resultCallback. */
class RealLoveDialog(var auid: String = "") : BaseDialogFragment() {
    var resultCallback: ((Int, Int) -> Unit)? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId() = R.layout.dialog_real_love

    override fun init() {
        val goals = GroupGoalFragment.newInstance(auid)
        // The lambda reads resultCallback only when a result arrives, so a callback set after init
        // still hears it.
        goals.resultCallback = { kind, code -> resultCallback?.invoke(kind, code) }
        childFragmentManager.beginTransaction().replace(R.id.flGoal, goals).commit()
    }
}
