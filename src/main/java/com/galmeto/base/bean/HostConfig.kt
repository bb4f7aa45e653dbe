/*
 * Holds the api_host string, null when the answer omits it.
 */
package com.galmeto.base.bean

class HostConfig {
    var api_host: String? = null
}
