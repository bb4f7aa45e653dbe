/*
 * A moment entry that parcels itself as one Gson JSON string of its fields and reads that string
 * back with Gson. nativeAd is transient, so Gson leaves it out and a parcelled ad row comes back
 * without its ad. SingMomentModel wraps a list of moments, and TopicBean holds a topic with an
 * optional background.
 */
package com.galmeto.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.ads.nativead.NativeAd
import com.google.gson.Gson

/** A moment (momentType 0) or an ad row (1, with nativeAd); parcelled as its JSON, without the ad. */
class MomentModel() : Parcelable {
    var id = ""
    var uid = ""
    var nickname = ""
    var avatar = ""
    var content = ""
    var pic_path: List<String> = ArrayList()
    var mine_type = "1"
    var heat_num = "0"
    var isfollow = false
    var momentType = 0

    @Transient
    var nativeAd: NativeAd? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MomentModel> {
        /**
         * The string read must be the JSON written by writeToParcel; Gson turns a null string into
         * a null result.
         */
        override fun createFromParcel(parcel: Parcel): MomentModel = Gson().fromJson(parcel.readString(), MomentModel::class.java)
        override fun newArray(size: Int) = arrayOfNulls<MomentModel>(size)
    }
}

class SingMomentModel {
    var list: List<MomentModel> = ArrayList()
}

class TopicBean {
    var id = ""
    var content = ""
    var bg_path: String? = null

    companion object {
        /** The "精选" topic: the hottest moments. */
        const val topID = "top"
    }
}
