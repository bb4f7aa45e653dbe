/*
 * A banner entry: image, optional link url and title, keyed by id.
 */
package com.galmeto.base.bean

import java.io.Serializable

class BannerModel : Serializable {
    var id: Int = 0
    var img: String? = null
    var url: String? = null
    var title: String? = null
}
