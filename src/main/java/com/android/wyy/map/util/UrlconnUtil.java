/*
 * Sends HTTP POST and GET requests and parses the JSON reply into a JsonResp through GsonUtil. The
 * map-based entry points first flatten parameters with encodeParam. The public post and get paths
 * call excutePost or excuteGet and turn any IOException or other Exception into a failed JsonResp
 * with isClientError set, so callers get a reply object rather than those exceptions. Statuses of
 * 400 and above give a failed JsonResp naming the status. Each connection has 20-second connect
 * and read timeouts and is disconnected in a finally block.
 */
package com.android.wyy.map.util;

import android.util.Log;

import com.android.wyy.util.GsonUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UrlconnUtil {

  private static void setTimeout(HttpURLConnection conn) {
    int timeout = 20000;
    conn.setConnectTimeout(timeout);
    conn.setReadTimeout(timeout);
  }

  public static JsonResp post2(String targetURL, Map<String, Object> params) {
    return post(targetURL, encodeParam(params));
  }

  public static JsonResp post(String targetURL, String params) {
    return post11(targetURL, params, JsonResp.class);
  }

  /** As post, parsing the reply into the full type the caller gives (JsonResp when null). */
  public static JsonResp post11(String targetURL, String params, Type type) {
    JsonResp resp;

    try {
      // A null type falls back to JsonResp.class. A full generic type from the caller lets Gson
      // build data as that type's element class instead of an untyped value.
      resp = excutePost(targetURL, params, type == null ? JsonResp.class : type);
    } catch (IOException ioE) {
      // Both catch branches set isClientError, which marks the failure as local rather than as a
      // reply from the server.
      resp = new JsonResp(false, true, "通讯异常(" + ioE.getMessage() + ")");
    } catch (Exception e) {
      resp = new JsonResp(false, true, "未知异常(" + e.getMessage() + ")");
    }

    return resp;
  }

  public static JsonResp get2(String targetURL, Map<String, Object> params) {
    return get(targetURL, encodeParam(params));
  }

  public static JsonResp get(String targetURL, String params) {
    JsonResp resp;

    try {
      resp = excuteGet(targetURL, params);
    } catch (IOException ioE) {
      resp = new JsonResp(false, true, "通讯异常(" + ioE.getMessage() + ")");
    } catch (Exception e) {
      resp = new JsonResp(false, true, "未知异常(" + e.getMessage() + ")");
    }

    return resp;
  }

  /**
   * Joins entries as key=value separated by '&', URL-encoding only the values as UTF-8. A null
   * value becomes empty, and a null map gives an empty string. For example, {a="x y", b=null}
   * gives "a=x+y&b=", in the map's iteration order.
   */
  public static String encodeParam(Map<String, Object> params) {
    if (params != null) {
      StringBuilder sb = new StringBuilder();
      for (String ck : params.keySet()) {
        Object cv = params.get(ck);
        if (sb.length() != 0)
          sb.append("&");

        try {
          String str = cv == null ? "" : URLEncoder.encode(cv.toString(), "utf-8");
          sb.append(ck + "=" + str);
        } catch (UnsupportedEncodingException e) {
          Log.e(UrlconnUtil.class.getName(), "utf-8 is not supported.", e);
        }
      }

      return sb.toString();
    }
    return "";
  }

  private static JsonResp excutePost(String targetURL, String urlParameters, Type type) throws IOException {
    HttpURLConnection conn = null;

    try {
      Log.d(UrlconnUtil.class.getName(), "targetURL=" + targetURL);
      Log.d(UrlconnUtil.class.getName(), "urlParameters=" + urlParameters);

      // Create connection
      URL url = new URL(targetURL);
      conn = (HttpURLConnection) url.openConnection();
      setTimeout(conn);
      conn.setRequestMethod("POST");
      // Request properties must be set before getOutputStream, which starts the request.
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + "UTF-8");
      // The body is sent as UTF-8 bytes, matching the declared charset and this byte count.
      byte[] postData = urlParameters.getBytes("UTF-8");
      conn.setRequestProperty("Content-Length", "" + Integer.toString(postData.length));
      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(true);

      // Send request
      DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
      // The body must be written and the stream closed before getResponseCode, which waits for the
      // server's reply.
      wr.write(postData);
      wr.flush();
      wr.close();

      System.out.println("url====" + url);
      // Get Response
      int code = conn.getResponseCode();
      Log.d(UrlconnUtil.class.getName(), "response,code=" + code);
      // The body is not read for these statuses, because getInputStream throws for error
      // responses.
      if (code >= 400)
        return new JsonResp(false, "服务端错\ufffd?status=" + code + ")");

      InputStream is = conn.getInputStream();
      String txt = IOUtil.read(is);
      is.close();
      Log.d(UrlconnUtil.class.getName(), "response,text=" + txt);

      return GsonUtil.create().fromJson(txt, type);
    } finally {
      if (conn != null)
        conn.disconnect();
    }
  }

  private static JsonResp excuteGet(String targetURL, String urlParameters) throws IOException {
    HttpURLConnection conn = null;
    InputStream is = null;

    try {
      Log.d(UrlconnUtil.class.getName(), "targetURL=" + targetURL);
      Log.d(UrlconnUtil.class.getName(), "urlParameters=" + urlParameters);

      // Adds '?' when the target has no query yet and '&' when it already has one. For example,
      // "/list" with "a=1" becomes "/list?a=1", and "/list?x=2" becomes "/list?x=2&a=1".
      String allURL = targetURL.indexOf('?') < 0 ? targetURL + "?" : targetURL + "&";
      allURL += urlParameters;
      // Create connection
      URL url = new URL(allURL);
      Log.d("UrlconnUtil--allURL", url.toString());
      conn = (HttpURLConnection) url.openConnection();
      setTimeout(conn);
      conn.setUseCaches(false);

      // Get Response
      int code = conn.getResponseCode();
      Log.d(UrlconnUtil.class.getName(), "response,code=" + code);
      if (code >= 400)
        return new JsonResp(false, "服务端错,status=" + code + ")");

      is = conn.getInputStream();
      String txt = IOUtil.read(is);
      Log.d(UrlconnUtil.class.getName(), "response,text=" + txt);

      // GET always parses into a raw JsonResp, so data is whatever Gson builds for an untyped
      // value, such as a map or a list.
      return GsonUtil.create().fromJson(txt, JsonResp.class);
    } finally {
      if (is != null)
        is.close();
      if (conn != null)
        conn.disconnect();
    }
  }
}
