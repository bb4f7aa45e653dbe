package com.quararen.switchenv

/** The server environment the app runs against: 1 release, 2 test. */
class SwitchEnvHelper private constructor() {
    class Env(private val id: Int) {
        fun a(): Int = id
    }

    private val current = Env(1)

    fun b(): Env = current

    companion object {
        private val instance = SwitchEnvHelper()

        @JvmStatic
        fun a(): SwitchEnvHelper = instance
    }
}
