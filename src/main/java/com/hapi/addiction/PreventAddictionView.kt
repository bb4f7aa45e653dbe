package com.hapi.addiction

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * The anti-addiction notice: while the server limits this user, the view shows its message each
 * time the page resumes. checkAddiction asks the same question before spending; any failure
 * counts as not allowed.
 */
class PreventAddictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), DefaultLifecycleObserver {
    private var uid = ""

    init {
        visibility = View.GONE
    }

    fun setUid(uid: String) {
        this.uid = uid
    }

    override fun onResume(owner: LifecycleOwner) {
        if (uid.isEmpty()) return
        repo().addictionState(uid).subscribe({
            text = it.message
            visibility = if (it.allowed) View.GONE else View.VISIBLE
        }, { it.printStackTrace() })
    }

    companion object {
        private fun repo() = ReposityManager.get().obtainReposity(UserReposity::class.java)

        fun checkAddiction(uid: String, callback: (Boolean) -> Unit) {
            repo().addictionState(uid).subscribe({ callback(it.allowed) }, { callback(false) })
        }
    }
}
