package com.quararen.switchenv

/** The server environment the app runs against: 1 release, 2 test. */
class SwitchEnvHelper private constructor() {
    class Env(val id: Int)

    val currentEnv = Env(1)

    companion object {
        private val instance = SwitchEnvHelper()

        @JvmStatic
        fun getInstance(): SwitchEnvHelper = instance
    }
}
