package com.belneno.webservicehelper.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for APIs. The base URL is the system property "webservice.base_url"
 * when set (runs and tests point it at the stand-in server on this machine), else
 * URLConstants.BASE_URL. Callbacks run on the main thread, where the callers show dialogs.
 */
public class RetrofitHelper
{
	private static APIs apis;

	public RetrofitHelper(Context context)
	{
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(System.getProperty("webservice.base_url", URLConstants.BASE_URL))
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(new Executor()
				{
					private final Handler handler = new Handler(Looper.getMainLooper());

					@Override
					public void execute(Runnable command)
					{
						handler.post(command);
					}
				})
				.build();
		apis = retrofit.create(APIs.class);
	}

	public static APIs getApis()
	{
		return apis;
	}
}
