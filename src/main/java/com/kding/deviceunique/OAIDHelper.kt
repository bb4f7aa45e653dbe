package com.kding.deviceunique

import android.content.Context
import com.kding.deviceunique.interfaces.IgetUUIDListener
import java.util.UUID

/** The install's device id: made once, kept in the app's preferences. */
object OAIDHelper {
    @JvmStatic
    fun getUUID(context: Context, listener: IgetUUIDListener) {
        val sp = context.getSharedPreferences("device_unique", Context.MODE_PRIVATE)
        val id = sp.getString("oaid", null) ?: UUID.randomUUID().toString().also { sp.edit().putString("oaid", it).apply() }
        listener.onUUID(id)
    }
}
