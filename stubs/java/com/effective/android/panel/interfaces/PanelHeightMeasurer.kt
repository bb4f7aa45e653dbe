// Stand-in for PanelSwitchHelper 1.3.x (stubs/): a = synchronizeKeyboardHeight,
// b = getTargetPanelDefaultHeight, c = getPanelTriggerId.
package com.effective.android.panel.interfaces

interface PanelHeightMeasurer {
    fun a(): Boolean
    fun b(): Int
    fun c(): Int
}
