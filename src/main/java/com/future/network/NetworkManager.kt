/*
 * Holds one lazily built OkHttpClient and a Retrofit bound to the current API host, and creates
 * Retrofit services from it. create reads EnvironmentConfig.apiHost on every call and builds a new
 * Retrofit over the shared client when the host differs from the cached one. Both builders are
 * synchronized on the singleton.
 */
package com.future.network

import android.app.Application
import com.galmeto.base.env.EnvironmentConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The HTTP client and the Retrofit services on the current API host. */
class NetworkManager private constructor() {
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    fun init(app: Application) {
        client()
    }

    @Synchronized
    private fun client(): OkHttpClient = client ?: OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build().also { client = it }

    @Synchronized
    fun <S> create(service: Class<S>): S {
        val host = EnvironmentConfig.apiHost()
        // Example: with host A cached, a switch to host B makes the next create build and store a
        // Retrofit for B; services made earlier keep their A instance.
        val current = retrofit?.takeIf { it.baseUrl().toString() == host } ?: Retrofit.Builder()
            .baseUrl(host)
            .client(client())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().also { retrofit = it }
        return current.create(service)
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance
    }
}
