/*
 * Receives the id that OAIDHelper.getUUID reads from or saves to preferences.
 */
package com.kding.deviceunique.interfaces

interface IgetUUIDListener {
    fun onUUID(uuid: String)
}
