/*
 * Retrofit interface for GET /stock/messagelist, with the key sent as the apikey header and the
 * username as a query parameter.
 */
package com.zenrivan.guniaostock.service;

import com.zenrivan.guniaostock.vo.Message;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface MessageService {
	@GET("/stock/messagelist")
	Call<List<Message>> messagelist(@Header("apikey") String apikey,@Query("username") String username);
		
}
