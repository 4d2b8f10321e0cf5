/*
 * Declares three Retrofit GET endpoints relative to a base URL; each returns an unparsed Gson
 * JsonElement and sends its arguments as term_id, limit or date query parameters.
 */
package com.belneno.webservicehelper.retrofit;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIs
{

	@GET("terms")
	Call<JsonElement> getTerms( @Query("term_id") int term_id,@Query("limit")int limit);

	@GET("update_terms")
	Call<JsonElement> getUpdateTerms(@Query("term_id") int term_id,@Query("limit") int limit,@Query("date") String date);

	@GET("check_update")
	Call<JsonElement> checkUpdate(@Query("date") String date);
}
