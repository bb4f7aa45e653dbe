/*
 * Empty defaults for the four navigation events, so a caller overrides only the ones it needs;
 * PRouter extends this for its wrapper.
 */
package com.quararen.prouter

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

/** A navigation callback whose events are all optional. */
abstract class PRouterCallBack : NavigationCallback {
    override fun onFound(postcard: Postcard?) {}
    override fun onLost(postcard: Postcard?) {}
    override fun onArrival(postcard: Postcard?) {}
    override fun onInterrupt(postcard: Postcard?) {}
}
