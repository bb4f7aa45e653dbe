package com.galmeto.base.utils

object VerificationUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** A mainland mobile number: 11 digits from 13 to 19. */
    @JvmStatic
    fun machPhoneNum(phone: CharSequence?): Boolean = phone != null && PHONE.matches(phone)
}
