package com.kding.deviceunique.interfaces

interface IgetUUIDListener {
    fun a(uuid: String)
}
