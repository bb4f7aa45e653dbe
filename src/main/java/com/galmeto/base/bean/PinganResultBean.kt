/*
 * Carries a draw result (avatar, nickname, prid) between Android components in a Parcel.
 * writeToParcel and CREATOR must handle the three strings in the same order.
 */
package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable

/** A "ping an" draw result: who drew and the prize id (96-99). */
class PinganResultBean : Parcelable {
    var avatar: String? = null
    var nickname: String? = null
    var prid: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(avatar)
        dest.writeString(nickname)
        dest.writeString(prid)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PinganResultBean> {
        /**
         * Reads the strings back in the order they were written, so a new field must go at the
         * same place in both methods.
         */
        override fun createFromParcel(source: Parcel) = PinganResultBean().apply {
            avatar = source.readString()
            nickname = source.readString()
            prid = source.readString()
        }

        override fun newArray(size: Int) = arrayOfNulls<PinganResultBean>(size)
    }
}
