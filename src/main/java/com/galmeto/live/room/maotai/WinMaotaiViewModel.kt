/*
 * Loads the maotai pool's head and the user's award point for a page. Every subscription goes into
 * one CompositeDisposable, which is disposed when the view model is cleared. Head counts are
 * written to MaotaiHelper before the LiveData is set, so observers that read MaotaiHelper see the
 * new numbers. The point is stored in EnvironmentConfig before the callback runs.
 */
package com.galmeto.live.room.maotai

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galmeto.base.bean.MaotaiHeadBean
import com.galmeto.base.bean.MaotaiPointBean
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.maotai.MaotaiReposity
import com.galmeto.base.utils.Utility
import com.hipi.vm.LifeCircleCallBack
import com.quararen.frame.mvvm.architecture.ReposityManager
import io.reactivex.disposables.CompositeDisposable

class WinMaotaiViewModel : ViewModel() {
    private val headData = MutableLiveData<MaotaiHeadBean>()
    private val disposables = CompositeDisposable()
    /**
     * A getter, so the repository is looked up again on every call.
     */
    private val repo get() = ReposityManager.get().obtainReposity(MaotaiReposity::class.java)

    fun getHeadData(): LiveData<MaotaiHeadBean> = headData

    /** The pool's head; its counts go to MaotaiHelper first. */
    fun loadHeadData() {
        disposables.add(repo.head(UserInfoManager.getUserId()).subscribe({
            MaotaiHelper.update(it.currentNum, it.totalNum, it.awardNum)
            headData.value = it
        }, { Utility.getErrMsg(it.message).asToast() }))
    }

    /** Whether the user has unseen awards (kept in EnvironmentConfig.MT_POINT). */
    fun requestPoint(cb: LifeCircleCallBack<MaotaiPointBean>) {
        disposables.add(repo.point(UserInfoManager.getUserId()).subscribe({
            EnvironmentConfig.MT_POINT = it.point
            // The callback drops the result if its lifecycle is already destroyed. A failed
            // request calls nothing.
            cb.onResult(it)
        }, { }))
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
