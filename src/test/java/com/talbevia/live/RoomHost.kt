package com.talbevia.live

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.helper.UserInfoManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric

/** A plain page to show the room's dialogs in, with user 100001 (Lina) signed in. */
fun roomHost(): FragmentActivity {
    UserInfoManager.updateLoginModel(LoginModel().apply { uid = 100001; token = "t"; nickname = "Lina" })
    return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Collects the app's EventBus messages while registered. */
class Events {
    val got = mutableListOf<String>()

    @Subscribe
    fun on(e: MessageEvent) {
        got += if (e.value == 0) e.message else "${e.message}:${e.value}"
    }

    fun start() = apply { EventBus.getDefault().register(this) }

    fun stop() = EventBus.getDefault().unregister(this)
}
