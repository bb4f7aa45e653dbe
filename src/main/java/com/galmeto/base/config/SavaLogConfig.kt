/*
 * Holds a log tag, with a fixed app-wide tag as the default.
 */
package com.galmeto.base.config

class SavaLogConfig(val tag: String = "TalbeviaLive")
