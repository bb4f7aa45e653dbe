// Stand-in for PanelSwitchHelper 1.3.x (stubs/).
package com.effective.android.panel.interfaces

interface PanelHeightMeasurer {
    fun synchronizeKeyboardHeight(): Boolean
    fun getTargetPanelDefaultHeight(): Int
    fun getPanelTriggerId(): Int
}
