/*
 * Fetches one PK ranking from the rank repository into pkRankLiveData; each call replaces the
 * earlier value, and a failure toasts its message if there is one.
 */
package com.talbevia.live.activity.ranklist

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.rank.RankReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class RankingListViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val pkRankLiveData = MutableLiveData<PKRankModel?>()

    /** type: "daily" or "yesterday". */
    fun loadRankList(type: String) {
        getRepo(RankReposity::class.java).pkRank(type)
            .subscribe({ pkRankLiveData.value = it }, { it.message?.asToast() })
    }
}
