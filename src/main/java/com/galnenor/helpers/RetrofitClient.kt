/*
 * Lazily builds a single Retrofit instance and returns that same one on every later call. Its
 * interceptor sets a JSON Content-Type on each request and, when Hawk holds "token", adds a Basic
 * Authorization header. The token is read per request, so one saved later applies without
 * rebuilding.
 */
package com.galnenor.helpers

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.orhanobut.hawk.Hawk
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    var retrofit: Retrofit? = null

    fun getClient(mContext: Context): Retrofit? {

        if (retrofit == null) {

            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    val headerBuilder = request.newBuilder()
                        .header("Content-Type", "application/json")
                        .method(request.method(), request.body())
                    if (Hawk.contains("token")) {
                        headerBuilder.addHeader("Authorization", "Basic " + Hawk.get<Any?>("token"))
                    }
                    chain.proceed(headerBuilder.build())
                }
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build()

            // The host comes from the "galnenor.server" system property, or the default when it is
            // unset. It is read only on the first build, so a later change to the property has no
            // effect.
            retrofit = Retrofit.Builder()
                .baseUrl("https://" + System.getProperty("galnenor.server", "appbackend.example") + "/api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }

}
