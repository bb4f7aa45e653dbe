/*
 * Fetches a fan group's goals and claims one goal through FanGroupReposity, and publishes each
 * answer into LiveData for the screen to observe. A failed goal load sets goalsData to null, so
 * observers must treat null as the error case.
 */
package com.example.module_fangroup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.FanTaskBean
import com.galmeto.base.bean.GroupGoalBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.fangroup.FanGroupReposity
import com.galmeto.base.utils.Utility
import com.quararen.frame.mvvm.architecture.BaseViewModel

class FanViewModel(application: Application) : BaseViewModel(application) {
    /** The goals; null when they could not be had. */
    val goalsData = MutableLiveData<List<GroupGoalBean>?>()
    /**
     * Left unchanged when a claim fails; the failure shows only as a toast built from
     * Utility.getErrMsg.
     */
    val taskData = MutableLiveData<FanTaskBean>()

    fun loadGoals(uid: String, auid: String) {
        getRepo(FanGroupReposity::class.java).goals(uid, auid)
            .subscribe({ goalsData.value = it }, { goalsData.value = null })
    }

    fun performAction(userId: Int, auid: Int, taskId: Int) {
        getRepo(FanGroupReposity::class.java).task(userId, auid, taskId)
            .subscribe({ taskData.value = it }, { Utility.getErrMsg(it.message).asToast() })
    }
}
