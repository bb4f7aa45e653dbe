package com.galmeto.module_fakechat

import android.app.Application
import com.galmeto.base.service.chat.ChatReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

class GChatViewModel(application: Application) : BaseViewModel(application) {
    /** Sends text from fromUid to peer; a failure is shown as a toast. */
    fun sendMessage(fromUid: Int, peer: String, text: String) {
        getRepo(ChatReposity::class.java).sendMessage(fromUid, peer, text)
            .subscribe({}, { ToastUtil.show(getApplication(), it.message) })
    }
}
