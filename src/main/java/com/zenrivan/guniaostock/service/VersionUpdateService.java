/*
 * Retrofit interface for the version check, which sends the key as the apikey query parameter.
 */
package com.zenrivan.guniaostock.service;

import com.zenrivan.guniaostock.versionupdate.VersionInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionUpdateService {
	@GET("/stock/version/checkeupdate")
	Call<VersionInfo> checkeupdate(@Query("apikey") String apikey);
		
}
