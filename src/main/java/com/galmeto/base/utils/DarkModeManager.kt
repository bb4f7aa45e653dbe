/*
 * Reports whether the app context's current configuration has the night bit set, masking uiMode
 * with UI_MODE_NIGHT_MASK before comparing.
 */
package com.galmeto.base.utils

import android.content.res.Configuration
import com.quararen.ut.AppCache

object DarkModeManager {
    @JvmStatic
    fun isDarkMode(): Boolean =
        AppCache.getContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
