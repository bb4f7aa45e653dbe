/*
 * The two placements that onStart maps to bottom or centre gravity.
 */
package com.galmeto.base.dialog.lifecycledialog.gravity

enum class GravityEnum {
    Bottom, Center
}
