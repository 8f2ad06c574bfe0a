// Stand-in for Stetho's OkHttp 3 network interceptor (com.facebook.stetho.okhttp3), which is not
// served here. With no DevTools to report to, it passes each request on unchanged.
package com.facebook.stetho.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

class StethoInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
