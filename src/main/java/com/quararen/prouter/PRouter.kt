/*
 * Every overload ends in navigateWithCallback. It wraps the caller's callback so that a lost route
 * is still reported to it and then opens RoutePlaceholderActivity with the postcard.
 */
package com.quararen.prouter

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** Opens routes; a path with no screen in this app opens RoutePlaceholderActivity. */
object PRouter {
    @JvmStatic
    fun navigateWithCallback(context: Context?, postcard: Postcard?, callBack: PRouterCallBack?) {
        // A null postcard does nothing and reports nothing.
        postcard ?: return
        postcard.navigation(context, object : PRouterCallBack() {
            override fun onFound(postcard: Postcard?) { callBack?.onFound(postcard) }
            override fun onArrival(postcard: Postcard?) { callBack?.onArrival(postcard) }
            override fun onInterrupt(postcard: Postcard?) { callBack?.onInterrupt(postcard) }
            override fun onLost(postcard: Postcard?) {
                callBack?.onLost(postcard)
                // This needs a context: with null, the caller still hears onLost, but no page
                // opens.
                if (context != null && postcard != null) RoutePlaceholderActivity.start(context, postcard)
            }
        })
    }

    @JvmStatic
    fun navigation(context: Context?, postcard: Postcard, callBack: PRouterCallBack) =
        navigateWithCallback(context, postcard, callBack)

    @JvmStatic
    fun navigation(context: Context?, postcard: Postcard) = navigateWithCallback(context, postcard, null)

    @JvmStatic
    fun navigate(context: Context?, postcard: Postcard?) = navigateWithCallback(context, postcard, null)

    @JvmStatic
    fun navigate(context: Context?, path: String) = navigate(context, ARouter.getInstance().build(path))

    /**
     * The argument is used as a route path, not as a web address.
     */
    @JvmStatic
    fun openUrl(context: Context?, path: String) = navigate(context, path)
}
