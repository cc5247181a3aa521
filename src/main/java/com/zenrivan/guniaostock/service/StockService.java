/*
 * Retrofit interface for GET /stock/list, filtered by username and state, with the key sent as a
 * request header.
 */
package com.zenrivan.guniaostock.service;

import com.zenrivan.guniaostock.vo.Stock;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface StockService {
	/**
	 * The leading slash resolves the path from the host root, so any path segment in the base URL
	 * is dropped. A null state leaves that query parameter out.
	 */
	@GET("/stock/list")
	Call<List<Stock>> list(@Header("apikey") String apikey,@Query("username") String username,@Query("state") Integer state);
	
}
