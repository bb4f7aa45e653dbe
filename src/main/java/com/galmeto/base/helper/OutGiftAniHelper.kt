package com.galmeto.base.helper

import android.view.ViewGroup

/** The container where big gift animations of a moment page play. */
class OutGiftAniHelper(val container: ViewGroup)
