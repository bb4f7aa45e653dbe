package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel
import com.galmeto.base.bean.UserInfo
import com.google.gson.Gson
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import android.content.Context

/** The signed-in user, kept across starts. */
object UserInfoManager {
    private const val SP_NAME = "userConfig"
    private val gson = Gson()
    private var cached: UserInfo? = null
    private var cachedFrom: Context? = null

    /** Read once per application; the object is shared, so changes to it are seen by all screens. */
    @get:JvmName("userInfoValue")
    val userInfo: UserInfo?
        get() {
            if (cachedFrom !== AppCache.getContext()) {
                cached = SpUtil.get(SP_NAME).getString("userInfo")?.let { gson.fromJson(it, UserInfo::class.java) }
                cachedFrom = AppCache.getContext()
            }
            return cached
        }

    @get:JvmName("userIdValue")
    val userId: Int
        get() = userInfo?.uid?.toIntOrNull() ?: 0

    fun getUserInfo(): UserInfo? = userInfo

    fun getUserId(): Int = userId

    fun getUserName(): Any = userInfo?.nickname ?: ""

    fun getToken(): String? = SpUtil.get(SP_NAME).getString("token")

    /** Stores a login: the user id, token and name, keeping the rest of what was known. */
    fun updateLoginModel(model: LoginModel) {
        val info = userInfo?.takeIf { it.uid == model.uid.toString() } ?: UserInfo()
        info.uid = model.uid.toString()
        model.nickname?.let { info.nickname = it }
        model.avatar?.let { info.avatar = it }
        SpUtil.get(SP_NAME).putString("token", model.token)
        updateUserInfo(info)
    }

    fun updateUserInfo(info: UserInfo) {
        cached = info
        cachedFrom = AppCache.getContext()
        SpUtil.get(SP_NAME).putString("userInfo", gson.toJson(info))
    }
}
