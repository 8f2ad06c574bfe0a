/*
 * Keeps two lazily built Retrofit instances, one rooted at "/v2/" and one at "/v2/shares/", and
 * isShared picks which one is returned. Each build makes its own OkHttpClient with a JSON
 * Content-Type header, a Bearer header read per request, a Stetho network interceptor, a
 * NetworkConnectionInterceptor and 60-second timeouts.
 */
package com.galnenor.helpers

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.orhanobut.hawk.Hawk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClientV2 {

    var retrofit: Retrofit? = null
    var retrofitShared: Retrofit? = null

    fun getClient(mContext: Context, isShared: Boolean = false): Retrofit? {

        // Since && binds tighter than ||, this builds only when the requested instance is still
        // null. Example: a first call with isShared=true builds just retrofitShared, and a later
        // default call still finds retrofit null and builds it.
        if (retrofit == null && !isShared || retrofitShared == null && isShared) {

            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    val headerBuilder = request.newBuilder()
                        .header("Content-Type", "application/json")
                        .method(request.method(), request.body())
                    if (Hawk.contains("token")) {
                        headerBuilder.addHeader("Authorization", "Bearer " + Hawk.get<Any?>("tokenRaw"))
                    }
                    chain.proceed(headerBuilder.build())
                }
                .addNetworkInterceptor(StethoInterceptor())
                .addInterceptor(NetworkConnectionInterceptor(mContext))
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()

            if (isShared) {
                retrofitShared = Retrofit.Builder()
                    .baseUrl("https://" + System.getProperty("galnenor.server", "api.appbackend.example") + "/v2/shares/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

                // Returning here leaves the main instance untouched.
                return retrofitShared
            }

            retrofit = Retrofit.Builder()
                .baseUrl("https://" + System.getProperty("galnenor.server", "api.appbackend.example") + "/v2/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // The instance returned is chosen by the same isShared flag that decided which one to
        // build.
        return if (!isShared) {
            retrofit
        } else {
            retrofitShared
        }
    }

}
