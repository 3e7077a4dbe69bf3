/*
 * Builds a new Retrofit instance on each call, pointed at the application's base URL, decoding
 * JSON bodies with Gson and posting every callback to the main looper's handler.
 */
package enos.tai.compound_interest.libraries;

import android.os.Handler;
import android.os.Looper;

import enos.tai.compound_interest.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, where they may show dialogs.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
