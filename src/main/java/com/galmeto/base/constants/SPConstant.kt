/*
 * Shared-preferences names: the config file and its uuid key.
 */
package com.galmeto.base.constants

object SPConstant {
    object Config {
        const val spName = "config"
        const val UUID = "uuid"
    }
}
