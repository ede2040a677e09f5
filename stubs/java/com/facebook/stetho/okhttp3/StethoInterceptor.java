/*
 * Stand-in for Stetho's okhttp3 network interceptor (com.facebook.stetho.okhttp3), not served by
 * any registry. It hands each request on unchanged (no debugger to report to here).
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
