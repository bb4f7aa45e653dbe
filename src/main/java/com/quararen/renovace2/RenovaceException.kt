package com.quararen.renovace2

/** A server answer with a non-zero code. */
class RenovaceException(private val code: Int, message: String?) : RuntimeException(message) {
    fun errorCode(): Int = code
}
