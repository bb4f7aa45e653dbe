/*
 * Builds web page URLs by appending paths to EnvironmentConfig.apiHost().
 */
package com.galmeto.base.env

/** Web pages served by the API host. */
object WebUrlConfig {
    /**
     * Getters, so each read uses the current host; the host must end with a slash, because none is
     * added.
     */
    val PAY_PAL get() = EnvironmentConfig.apiHost() + "h5/pay"
    val privacyscCh get() = EnvironmentConfig.apiHost() + "h5/privacy?lang=cn"
    val privacyscHk get() = EnvironmentConfig.apiHost() + "h5/privacy?lang=hk"
    val BOOM_LIST get() = EnvironmentConfig.apiHost() + "h5/boomList"
    val MAOTAI_AWARD get() = EnvironmentConfig.apiHost() + "h5/maotai/award"
    val MAOTAI_EXPLAIN get() = EnvironmentConfig.apiHost() + "h5/maotai/explain"
    val MAOTAI_PRODUCE get() = EnvironmentConfig.apiHost() + "h5/maotai/produce"
}
