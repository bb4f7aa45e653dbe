package com.galmeto.base.env

/** The app's theme settings; the default theme has none. */
class ThemeConfig
