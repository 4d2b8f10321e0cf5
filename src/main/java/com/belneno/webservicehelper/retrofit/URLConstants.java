/*
 * Holds the term API base URL and the integer codes the helper's switch uses to pick an endpoint.
 */
package com.belneno.webservicehelper.retrofit;

public class URLConstants
{
	public static final String BASE_URL = "http://api.example/financial/api/term/";


	public static class METHODS
	{
		public static final int GET_TERMS = 1;
		public static final int UPDATE_TERMS = 2;
		public static final int CHECK_UPDATE = 3;

	}

}
