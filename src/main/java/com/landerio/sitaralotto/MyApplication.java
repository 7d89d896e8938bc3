package com.landerio.sitaralotto;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.landerio.sitaralotto.helper.AppConstant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the application instance, so that the Retrofit built for each screen can hand its
 * callbacks to the main thread.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, and getRetrofit needs it for the main executor, so getRetrofit must not be
     * called before the application is created.
     */
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Built on AppConstant.BASE_URL as it stands at the call, with callbacks on the main thread.
     */
    public static Retrofit getRetrofit() {
        // A new instance on every call, so a changed BASE_URL applies to the next screen that
        // builds one.
        return new Retrofit.Builder()
                .baseUrl(AppConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(instance))
                .build();
    }
}
