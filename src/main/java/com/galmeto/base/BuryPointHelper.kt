package com.galmeto.base

import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/** Reports a numbered statistics point to the server; the answer is not awaited. */
object BuryPointHelper {
    @JvmStatic
    fun buryStatistic(point: Int) {
        ReposityManager.get().obtainReposity(ConfigReposity::class.java)
            .rapidlyStatistic(UserInfoManager.userId.toString(), "bury_$point")
            .subscribe({}, { it.printStackTrace() })
    }
}
