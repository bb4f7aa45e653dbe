/*
 * Converts dp to whole pixels, rounding: 6 dp at density 1.5 gives 9.
 */
package com.quararen.ut

object ViewUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * AppCache.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
