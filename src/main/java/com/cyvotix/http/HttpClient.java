/*
 * Static helpers for network and image I/O. The two POST helpers, one form-encoded and one JSON,
 * each take a new Apache client from SingleClient and return the UTF-8 body only on status 200.
 * Any other status, protocol error, timeout or I/O error becomes a plain Exception with a
 * user-facing message. Each POST shuts its client's connection manager in finally, so a client
 * serves one request. loadResource opens a URLConnection stream, getLoacalBitmap decodes a file,
 * and getErrorCause supplies the status text for post.
 */
package com.cyvotix.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cyvotix.utils.Configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 功能描述 HttpClient HttpClient封装工具
 * 
 */
public class HttpClient implements Serializable {

	/**
     * 200 (成功) 服务器已成功处理了请求.
	 */
	private static final int OK = 200;
	
	/**
	 * 未修改
	 */
	private static final int NOT_MODIFIED = 304;
	
	/**
	 * 400 (错误请求) 服务器不理解请求的语法。
	 */
	private static final int BAD_REQUEST = 400;
	
	/**
	 * 401 (未授权) 请求要求进行身份验证。
	 */
	private static final int NOT_AUTHORIZED = 401;

	/**
	 * 403 (已禁止) 服务器拒绝请求。
	 */
	private static final int FORBIDDEN = 403;
	
	/**
	 * 404 (未找到) 服务器找不到请求的网页。
	 */
	private static final int NOT_FOUND = 404;
	
	/**
	 * 406 (不接受) 无法使用请求的内容特性来响应。
	 */
	private static final int NOT_ACCEPTABLE = 406;
	
	/**
	 * 500 (服务器内部错误) 服务器遇到错误，无法完成请求。
	 */
	private static final int INTERNAL_SERVER_ERROR = 500;
	
	/**
	 * 502 (错误网关) 服务器作为网关或**，从上游服务器收到了无效的响应。
	 */
	private static final int BAD_GATEWAY = 502;
	
	/**
	 * 503 (服务不可用) 目前无法使用服务器（由于超载或进行停机维护）。
	 */
	private static final int SERVICE_UNAVAILABLE = 503;
	
	private static final long serialVersionUID = -176092625883595547L;
	
	
	/**
	 * post请求
	 * @param url 请求路径
	 * @param params 请求参数
	 * @return 请求结果
	 * @throws Exception 
	 */
	public static String post(String url, List<BasicNameValuePair> params) throws Exception {
		//获取http客户端
		HttpClientPool pool = new SingleClient();
		// A new SingleClient is built on every call, so no connection is shared between calls; its
		// manager is shut down at the end of this method.
		org.apache.http.client.HttpClient httpClient = pool.getHttpClient();
		//创建请求对象
		HttpPost httpPost = new HttpPost(url);
		//填充参数
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8; for
			// example, the pair req = "a b" is sent as req=a+b.
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The checked encoding failure is rethrown as a generic Exception that keeps the
			// original as its cause.
			throw new Exception(e.getMessage(), e);
		}
		//发送请求
		String strResult;
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Only exactly 200 counts as success, so 201 or 204 also take the error branch.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The whole body is read into a string here, before finally aborts the request and
				// shuts the manager.
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			} else {
				// This Exception is not an IOException, so none of the catches below rewrap it and
				// it reaches the caller unchanged; for 304 getErrorCause returns null, and for
				// unlisted codes it returns an empty string.
				throw new Exception("服务响应错误: " + getErrorCause(httpResponse.getStatusLine().getStatusCode()));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误,请检查您的网络！", e);
		} catch (SocketTimeoutException e) {
			throw new Exception("连接超时，请重试！", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络！", e);
		} finally {
			// Runs on every exit path, success or failure, so each client is released after its
			// single request.
			httpPost.abort();
			httpClient.getConnectionManager().shutdown();
		}
		//返回结果
		return strResult;
	}
	
	/**
	 * 下载资源文件
	 * @param url 资源路径地址
	 * @return 
	 */
	public static InputStream loadResource(String url) throws Exception {
		try {
			URL resourceUrl = new URL(url);  
			URLConnection con = resourceUrl.openConnection();
			// URLConnection takes both timeouts in milliseconds; they come from the same
			// Configuration values that SingleClient uses.
			con.setConnectTimeout(Configuration.getTimeout());
			con.setReadTimeout(Configuration.getSockeout());
			// The caller receives the open stream and is responsible for closing it.
			return con.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("网络连接错误，请检查您的网络！", e);
		}
	}
	
	
	/**
	 * 加载本地图片
	 * @param url 图片路径地址
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {  
		Bitmap bitmap = null;
		try {  
			// The argument is opened as a local file path, not fetched over the network.
			FileInputStream fis = new FileInputStream(url);  
			try {
				// decodeStream returns null when the data cannot be decoded, so a null result can
				// mean either a missing file or an unreadable image.
				bitmap = BitmapFactory.decodeStream(fis);
			} finally {
				try {
					// Closed in the inner finally so the file is released even if decoding throws.
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {  
			e.printStackTrace();  
			return null;
		}  
	     return bitmap;  
	}  	 
	
	
	/**
	 * 获取错误原因
	 * @param statusCode 状态码
	 * @return
	 */
	private static String getErrorCause(int statusCode) {
		String errorCause = null;
		// Maps 304 to null, each listed error constant to its message, and any other code to an
		// empty string.
		switch (statusCode) {
        case NOT_MODIFIED:
            break;
        case BAD_REQUEST:
        	errorCause = "（错误请求）服务器不理解请求的语法.";
            break;
        case NOT_AUTHORIZED:
        	errorCause = "（未授权） 请求要求进行身份验证.";
            break;
        case FORBIDDEN:
        	errorCause = "（已禁止） 服务器拒绝请求.";
            break;
        case NOT_FOUND:
            errorCause = "（未找到） 服务器找不到请求的网页.";
            break;
        case NOT_ACCEPTABLE:
            errorCause = "（不接受） 无法使用请求的内容特性来响应.";
            break;
        case INTERNAL_SERVER_ERROR:
            errorCause = "（服务器内部错误）服务器遇到错误，无法完成请求.";
            break;
        case BAD_GATEWAY:
        	errorCause = "（错误网关） 服务器作为网关或**，从上游服务器收到了无效的响应.";
            break;
        case SERVICE_UNAVAILABLE:
        	errorCause = "（服务不可用） 目前无法使用服务器（由于超载或进行停机维护）.";
            break;
        default:
            errorCause = "";
		}
		return errorCause;
	}
	
	public static void main(String[] args) {
		// Uses its own DefaultHttpClient rather than SingleClient, so the Configuration timeouts
		// do not apply to this request.
		HttpPost httpRequest=new HttpPost("http://203.0.113.10:8081/icce/app_invoke");
		List <BasicNameValuePair> params=new ArrayList<BasicNameValuePair>(); 		
		// The request JSON travels as the value of a single form field named req.
		params.add(new BasicNameValuePair("req", "{\"app_code\":\"LZ_YAZT\",\"fucn_code\":null,\"page_num\":\"1\",\"page_size\":\"15\",\"param_list\":null}"));
		try {			
			  httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			   HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 
			   if(httpResponse.getStatusLine().getStatusCode()==200){
			    EntityUtils.toString(httpResponse.getEntity());
			   }  else {
			    System.out.println("Error Response: "+httpResponse.getStatusLine().toString());
			   }
			  } catch (ClientProtocolException e) {  
			   System.out.println(e.getMessage().toString());
			   e.printStackTrace();
			  } catch (IOException e) {
			   System.out.println(e.getMessage().toString());
			   e.printStackTrace();
			  } catch (Exception e) {
			   System.out.println(e.getMessage().toString());
			   e.printStackTrace();
			  }
	}
	
	/**
	 * post请求
	 * @param url 请求路径
	 * @param json 请求参数
	 * @return 请求结果
	 * @throws Exception 
	 */
	public static String getResPostJson(String url,String json) throws Exception {
		// The URL and the raw JSON body are logged before sending.
		Log.e("tag_log", "POST:" + url);
		Log.e("tag_log", "JSON:" + json);
		//获取http客户端
		HttpClientPool pool = new SingleClient();
		org.apache.http.client.HttpClient httpClient = pool.getHttpClient();
		//创建请求对象
		HttpPost httpPost = new HttpPost(url);
		//填充参数
		httpPost.addHeader("Content-Type", "application/json");
		// Its return value is not kept, so the body below is built from the original json string.
		URLEncoder.encode(json, "UTF-8");
		try {
			// The JSON is sent as a raw UTF-8 body, not form-encoded, and its content type matches
			// the header set above.
			StringEntity se = new StringEntity(json,"UTF-8");  
			se.setContentType("application/json"); 
			httpPost.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new Exception(e.getMessage(), e);
		}
		//发送请求
		String strResult;
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				Log.d("tag_log", "Result:" + strResult);
			} else {
				Log.e("tag_log", "Error Response: " + httpResponse.getStatusLine().toString());
				// Every failure path, including a non-200 status, produces this one message, and
				// the status line appears only in the log.
				throw new Exception("亲,网络不给力！");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new Exception("亲,网络不给力！");
		} catch (SocketTimeoutException e) {
			throw new Exception("亲,网络不给力！");
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("亲,网络不给力！");
		} finally {
			// Unlike post, this does not abort the request, but the manager is still shut down on
			// every path.
			httpClient.getConnectionManager().shutdown();
		}
		//返回结果
		return strResult;
	}
	
}
