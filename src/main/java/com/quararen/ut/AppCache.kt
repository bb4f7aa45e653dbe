package com.quararen.ut

import android.content.Context

/** Holds the application context for code that has none at hand. */
object AppCache {
    private lateinit var context: Context

    @JvmStatic
    fun init(ctx: Context) {
        context = ctx.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context
}
