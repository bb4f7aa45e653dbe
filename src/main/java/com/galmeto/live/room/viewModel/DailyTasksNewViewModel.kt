/*
 * Holds the task center's data for a task page. refreshTasks posts the whole DailyTask to tasks.
 * grabTask claims one task and posts that same object, now carrying its reward amounts, to
 * taskReward. A failed request of either kind shows a toast and posts nothing.
 */
package com.galmeto.live.room.viewModel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.task.TaskReposity
import com.galmeto.base.utils.Utility
import com.quararen.frame.mvvm.architecture.BaseViewModel

class DailyTasksNewViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {
    val tasks = MutableLiveData<DailyTask>()
    val taskReward = MutableLiveData<DailyTask.Task?>()

    fun refreshTasks() {
        getRepo(RoomReposity::class.java).getTaskCenter(UserInfoManager.getUserId())
            .subscribe({ tasks.value = it }, { Utility.getErrMsg(it.message).asToast() })
    }

    /** Claims a task; what it gave is written onto the same row, which is then posted. */
    fun grabTask(task: DailyTask.Task) {
        getRepo(TaskReposity::class.java).grabTask(UserInfoManager.getUserId(), task.id).subscribe({
            // The amounts are written onto the passed object itself, so anything holding that same
            // Task sees them as well.
            task.totalGetAmount = it.totalGetAmount
            task.addcoin = it.addcoin
            task.addexp = it.addexp
            taskReward.value = task
        }, { Utility.getErrMsg(it.message).asToast() })
    }
}
