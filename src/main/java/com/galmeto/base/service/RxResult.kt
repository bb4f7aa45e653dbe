package com.galmeto.base.service

import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The envelope checked: a non-zero code becomes a RenovaceException; delivered on the main thread. */
fun <T> Observable<CommonParseModel<T>>.ack(): Observable<CommonParseModel<T>> =
    subscribeOn(Schedulers.io())
        .map { if (it.code != 0) throw RenovaceException(it.code, it.message) else it }
        .observeOn(AndroidSchedulers.mainThread())

/** The envelope's data; an answer without data is an error. */
fun <T> Observable<CommonParseModel<T>>.data(): Observable<T> =
    subscribeOn(Schedulers.io())
        .map {
            if (it.code != 0) throw RenovaceException(it.code, it.message)
            it.data ?: throw RenovaceException(it.code, "data empty")
        }
        .observeOn(AndroidSchedulers.mainThread())
