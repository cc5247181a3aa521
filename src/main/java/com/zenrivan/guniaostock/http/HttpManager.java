/*
 * Fetches stock lists, message lists and version info from the backend at ENDPOINT and hands the
 * decoded results to screen-specific callbacks. Each static method builds its own Retrofit client
 * with a Gson converter, creates a service proxy from one of the service interfaces, and enqueues
 * a single asynchronous call, so the method returns before any data arrives. The callback runs
 * only for a 2xx response with a non-null body. Other status codes, empty bodies and transport or
 * parsing failures are only logged. Apart from the two constants, no state is shared between
 * methods.
 */
package com.zenrivan.guniaostock.http;

import com.zenrivan.guniaostock.androidapp.HistoryActivity;
import com.zenrivan.guniaostock.androidapp.MainActivity;
import com.zenrivan.guniaostock.androidapp.MessageActivity;
import com.zenrivan.guniaostock.service.MessageService;
import com.zenrivan.guniaostock.service.StockService;
import com.zenrivan.guniaostock.service.VersionUpdateService;
import com.zenrivan.guniaostock.util.LogUtil;
import com.zenrivan.guniaostock.versionupdate.CheckVersionThread;
import com.zenrivan.guniaostock.versionupdate.VersionInfo;
import com.zenrivan.guniaostock.vo.Message;
import com.zenrivan.guniaostock.vo.Stock;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
	/**
	 * Evaluates to "HttpManager" and is used as the log tag for every LogUtil call in this class.
	 */
	private static final String TAG = HttpManager.class.getSimpleName();
	// The system property guniaostock.endpoint points the app at another backend, such as the stand-in in stubs/.
	private static final String ENDPOINT = System.getProperty("guniaostock.endpoint", "https://api.stockapp.example");
	
	/**
	 * Requests the stock list filtered by state and passes it to the main screen's callback; there
	 * is no return value, so results reach the caller only through callback.execute.
	 */
	public static  void getstocklist(final MainActivity.callback callback,int state){
	    // Nothing is cached between calls, so every call builds a fresh client and converter.
	    // baseUrl throws IllegalArgumentException if ENDPOINT is not a valid HTTP or HTTPS URL.
	    final Retrofit retrofit = new Retrofit.Builder() .baseUrl(ENDPOINT) .addConverterFactory(GsonConverterFactory.create()) .build();
	    final StockService service = retrofit.create(StockService.class);
	    // state is boxed to Integer for the query, so state 1 produces a request for
	    // /stock/list?username=demo_user&state=1 with the key sent as the apikey header.
	    Call<List<Stock>> call = service.list("YOUR_API_KEY","demo_user", state);
	    // enqueue returns at once; onResponse or onFailure is called later on Retrofit's callback
	    // executor.
	    call.enqueue(new Callback<List<Stock>>() {
	      @Override
	      public void onResponse(Call<List<Stock>> call, Response<List<Stock>> response) {
	    	  LogUtil.i(TAG, response.code() + "GnHttpClient 33333333" + response.toString());
	        // isSuccessful covers codes 200 to 299, so for example a 404 or 500 goes to the else
	        // branch and the callback is never called.
	        if (response.isSuccessful()) {
	          final List<Stock> result = response.body();
	          // The body can be null, as with a 204 reply; in that case nothing happens, not even
	          // a log line.
	          if (result != null) {
	        	  LogUtil.i(TAG, "GnHttpClient 查询后台接口成功.....");
	        	  callback.execute(result);
	          }
	        } else {
	        	LogUtil.i(TAG, "GnHttpClient 查询后台接口失败 .....555");
	        }
	      }
	      @Override
	      public void onFailure(Call<List<Stock>> call, Throwable t) {
	    	  LogUtil.i(TAG, t.toString());
	    	  LogUtil.i(TAG, "GnHttpClient \u67e5\u8be2\u540e\u53f0\u63a5\u53e3\u5931\u8d255555555555555555555555555555.t.toString() "+t.toString());
	      }
	    });
	}
	/**
	 * Sends the same /stock/list request as getstocklist; the only difference is that the result
	 * goes to the history screen's callback type.
	 */
	public static  void gethistorystocklist(final HistoryActivity.callbackSellStock callback,int state){
	    final Retrofit retrofit = new Retrofit.Builder() .baseUrl(ENDPOINT) .addConverterFactory(GsonConverterFactory.create()) .build();
	    final StockService service = retrofit.create(StockService.class);
	    Call<List<Stock>> call = service.list("YOUR_API_KEY","demo_user", state);
	    call.enqueue(new Callback<List<Stock>>() {
	      @Override
	      public void onResponse(Call<List<Stock>> call, Response<List<Stock>> response) {
	    	  LogUtil.i(TAG, response.code() + "GnHttpClient 33333333" + response.toString());
	        if (response.isSuccessful()) {
	          final List<Stock> result = response.body();
	          if (result != null) {
	        	  LogUtil.i(TAG, "GnHttpClient 查询后台接口成功.....");
	        	  callback.execute(result);
	          }
	        } else {
	        	LogUtil.i(TAG, "GnHttpClient 查询后台接口失败 .....555");
	        }
	      }
	      @Override
	      public void onFailure(Call<List<Stock>> call, Throwable t) {
	    	  LogUtil.i(TAG, t.toString());
	    	  LogUtil.i(TAG, "GnHttpClient \u67e5\u8be2\u540e\u53f0\u63a5\u53e3\u5931\u8d255555555555555555555555555555.t.toString() "+t.toString());
	      }
	    });
	}
	
	/**
	 * Requests /stock/messagelist with the same header key and username but without a state
	 * filter, and delivers the list to the main screen's message callback.
	 */
	public static  void getMessageList(final MainActivity.callbackMessage callback){
	    final Retrofit retrofit = new Retrofit.Builder() .baseUrl(ENDPOINT) .addConverterFactory(GsonConverterFactory.create()) .build();
	    final MessageService service = retrofit.create(MessageService.class);
	    Call<List<Message>> call = service.messagelist("YOUR_API_KEY","demo_user");
	    call.enqueue(new Callback<List<Message>>() {
	      @Override
	      public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
	    	  LogUtil.i(TAG, response.code() + "GnHttpClient 33333333" + response.toString());
	        if (response.isSuccessful()) {
	          final List<Message> result = response.body();
	          if (result != null) {
	        	  LogUtil.i(TAG, "GnHttpClient 查询后台接口成功.....");
	        	  callback.execute(result);
	          }
	        } else {
	        	LogUtil.i(TAG, "GnHttpClient 查询后台接口失败 .....555");
	        }
	      }
	      @Override
	      public void onFailure(Call<List<Message>> call, Throwable t) {
	    	  LogUtil.i(TAG, t.toString());
	    	  LogUtil.i(TAG, "GnHttpClient \u67e5\u8be2\u540e\u53f0\u63a5\u53e3\u5931\u8d255555555555555555555555555555.t.toString() "+t.toString());
	      }
	    });
	}	
	/**
	 * Sends the same request as getMessageList and handles it the same way, but delivers the
	 * result to the message screen's callback.
	 */
	public static  void getMessageListForMessageActivity(final MessageActivity.callback callback){
	    final Retrofit retrofit = new Retrofit.Builder() .baseUrl(ENDPOINT) .addConverterFactory(GsonConverterFactory.create()) .build();
	    final MessageService service = retrofit.create(MessageService.class);
	    Call<List<Message>> call = service.messagelist("YOUR_API_KEY","demo_user");
	    call.enqueue(new Callback<List<Message>>() {
	      @Override
	      public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
	    	  LogUtil.i(TAG, response.code() + "GnHttpClient 33333333" + response.toString());
	        if (response.isSuccessful()) {
	          final List<Message> result = response.body();
	          if (result != null) {
	        	  LogUtil.i(TAG, "GnHttpClient 查询后台接口成功.....");
	        	  callback.execute(result);
	          }
	        } else {
	        	LogUtil.i(TAG, "GnHttpClient 查询后台接口失败 .....555");
	        }
	      }
	      @Override
	      public void onFailure(Call<List<Message>> call, Throwable t) {
	    	  // Unlike the other failure handlers, this one writes a single log line instead of
	    	  // two.
	    	  LogUtil.i(TAG, "GnHttpClient \u67e5\u8be2\u540e\u53f0\u63a5\u53e3\u5931\u8d255555555555555555555555555555.t.toString() "+t.toString());
	      }
	    });
	}	
	//检测版本更新  
	public static void checkVersionUpdate(final CheckVersionThread.callback callback){
	    // Unlike the list requests, the version check sends the key as the apikey query parameter
	    // rather than a header, following VersionUpdateService.
	    final Retrofit retrofit = new Retrofit.Builder() .baseUrl(ENDPOINT) .addConverterFactory(GsonConverterFactory.create()) .build();
	    // This trace goes to standard output rather than through LogUtil.
	    System.out.println("本地版本号callback ccheckVersionUpdate");
	    final VersionUpdateService service = retrofit.create(VersionUpdateService.class);
	    Call<VersionInfo> call = service.checkeupdate("YOUR_API_KEY");
	    call.enqueue(new Callback<VersionInfo>() {
	      @Override
	      public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
	    	  LogUtil.i(TAG, response.code() + "GcheckVersionUpdatecheckVersionUpdatecheckVersionUpdate" + response.toString());
	        if (response.isSuccessful()) {
	          final VersionInfo result = response.body();
	          if (result != null) {
	        	  LogUtil.i(TAG, "checkVersionUpdate 查询后台版本信息成功..");
	        	  // Only a non-null VersionInfo reaches the thread's callback; when the check
	        	  // fails, the callback is never called.
	        	  callback.execute(result);
	          }
	        } else {
	        	LogUtil.i(TAG, "checkVersionUpdate查询后台版本信息失败 .....555");
	        }
	      }
	      @Override
	      public void onFailure(Call<VersionInfo> call, Throwable t) {
	    	  LogUtil.i(TAG, t.toString());
	    	  LogUtil.i(TAG, "GnHttpClient \u67e5\u8be2\u540e\u53f0\u7248\u672c\u4fe1\u606f\u5931\u8d255555555555555555555555555555.t.toString() "+t.toString());
	      }
	    });
	}
 }
