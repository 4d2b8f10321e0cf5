/*
 * Builds a Retrofit call for one of three term endpoints, chosen by a METHODS code, and parses
 * string parameters into query values. Each branch constructs a RetrofitHelper with the Context
 * before calling its static getApis, then stores the call in a shared static field and returns it.
 * Instances compute a seconds-based epoch time and an MD5 hex digest of the key joined with it.
 */
package com.belneno.webservicehelper.retrofit;

import android.content.Context;

import com.google.gson.JsonElement;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class WebServiceRetrofitHelper
{

	/**
	 * Shared across requests, so an unmatched selectedAPI returns the previous request's call, or
	 * null if none was built yet.
	 */
	static Call<JsonElement> call = null;

	public static final String API_PUBLIC_KEY = "YOUR_API_KEY";

	String md5Value;
	String epocTime;

	public WebServiceRetrofitHelper()
	{
		this.epocTime = generateEpochTime();
		this.md5Value = generateMD5Hash(API_PUBLIC_KEY + epocTime);
	}

	/**
	 * params order: term_id then limit for GET_TERMS, plus date at index 2 for UPDATE_TERMS, only
	 * the date for CHECK_UPDATE; numeric entries that fail to parse throw NumberFormatException.
	 */
	public static Call<JsonElement> setWebServiceCall(int selectedAPI,
			String[] params, Context mContext)
	{

		switch (selectedAPI)
		{
		case URLConstants.METHODS.GET_TERMS:
		{
			new RetrofitHelper(
					mContext);
			call = RetrofitHelper.getApis().getTerms(
					Integer.parseInt(params[0]), Integer.parseInt(params[1]));
			break;
		}
		case URLConstants.METHODS.UPDATE_TERMS:
		{
			new RetrofitHelper(mContext);
			call = RetrofitHelper.getApis().getUpdateTerms(
					Integer.parseInt(params[0]),
					Integer.parseInt(params[1]), params[2]);
			break;
		}

		case URLConstants.METHODS.CHECK_UPDATE:
		{
			new RetrofitHelper(mContext);
			call = RetrofitHelper.getApis().checkUpdate(params[0]);
			break;
		}

		}

		return call;
	}

	public static String generateMD5Hash(String key)
	{
		MessageDigest m = null;
		try
		{
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		m.update(key.getBytes(), 0, key.length());
		// Signum 1 makes the digest bytes read as a non-negative number; %032x keeps its leading
		// zeros, so the hex is always 32 characters.
		return String.format("%032x", new BigInteger(1, m.digest()));
	}

	public static String generateEpochTime()
	{
		String epochtime = null;

		try
		{
			// Integer division by 1000 truncates milliseconds to whole seconds since the Unix
			// epoch.
			epochtime = String.valueOf(System.currentTimeMillis() / 1000);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return epochtime;
	}

}
