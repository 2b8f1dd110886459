/*
 * Sends form-encoded POST or plain GET requests over HttpURLConnection and returns the reply
 * wrapped in an HttpResponse. The public post and get both go through request, which picks the
 * method from whether parameters were given and copies the stored headers onto each new
 * connection. It writes any body, then repeats the attempt until a 200 arrives or the attempts run
 * out. Any final status other than 200 becomes an exception carrying the code and a fixed
 * description.
 */
package com.fenvoria.net;

import com.fenvoria.exception.CrashUtils;
import com.fenvoria.utils.CalviFenLog;

import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpClient implements Serializable {
  /**
   * Static, so each new instance rewrites the one tag that every instance logs with.
   */
  private static String logTag;

  /**
   * Copied onto every connection; the gzip entry asks for compressed bodies, which HttpResponse
   * unwraps when the server answers with gzip encoding.
   */
  private Map header = new HashMap();
  private int retryCount = 0;
  private int threadSleep = 200;
  private int connectTimeout = 5000;
  private int readTimeout = 5000;

  public HttpClient() {
    header.put("Accept-Encoding", "gzip");
    String loggerName = getClass().getCanonicalName();
    // Keeps only the simple class name, e.g. "com.fenvoria.net.HttpClient" gives "Request
    // HttpClient".
    logTag = "Request " + loggerName.substring(loggerName.lastIndexOf(".") + 1,
        loggerName.length());
  }

  /**
   * A null post array makes this a GET, since request chooses POST only for non-null parameters.
   */
  public final HttpResponse post(String url, QueryParam[] post)
      throws Exception {
    return request(url, post);
  }

  public final HttpResponse get(String url) throws Exception {
    return request(url, null);
  }

  private HttpResponse request(String url, QueryParam[] queryParams) throws Exception {
    return request(url, queryParams, queryParams == null ? "GET" : "POST");
  }

  private HttpResponse request(String url, QueryParam[] queryParams, String method)
      throws Exception {
    int retriedCount;
    // Total attempts: retryCount 0, its value here, gives one attempt, and retryCount 2 would give
    // three.
    int retry = this.retryCount + 1;
    HttpResponse res = null;
    OutputStream osw = null;
    // Stays -1 when every attempt throws before a status is read, which ends as the exception
    // "-1|" because unknown codes map to an empty message.
    int responseCode = -1;
    String errorMsg = null;
    for (retriedCount = 0; retriedCount < retry; retriedCount++) {
      try {
        osw = null;
        // These system properties are process-wide defaults, so setting them reaches other
        // connections too; non-positive timeouts leave them unchanged.
        if (this.connectTimeout > 0) {
          System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(this.connectTimeout));
        }
        if (this.readTimeout > 0) {
          System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(this.readTimeout));
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(this.connectTimeout);
        con.setReadTimeout(this.readTimeout);
        con.setDoInput(true);
        //指定请求header参数
        addRequestHeader(con);
        if (null != queryParams || "POST".equals(method)) {
          con.setRequestMethod("POST");
          con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          con.setDoOutput(true);
          //writing request body parameters
          String postParam = paramsToString(queryParams);
          byte[] bytes = postParam.getBytes("UTF-8");
          con.setRequestProperty("Content-Length", Integer.toString(bytes.length));
          osw = con.getOutputStream();
          osw.write(bytes);
          osw.flush();
          osw.close();
        } else if ("DELETE".equals(method)) {
          con.setRequestMethod("DELETE");
        } else {
          con.setRequestMethod("GET");
        }
        // Building the response reads the status and opens the body stream, so the request is
        // actually sent here; res holds the latest attempt that got this far.
        res = new HttpResponse(con);
        responseCode = con.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
          // Breaking skips the pause below; only 200 counts as success, so a 201 or 204 is retried
          // and then thrown.
          break;
        }
      } catch (Exception ex) {
        CrashUtils.printThrowableInfo(ex);
      } finally {
        if (osw != null) {
          try {
            osw.close();
          } catch (Exception ex) {
            // ignore exception
          }
        }
      }
      try {
        CalviFenLog.d(logTag, "http request sleeping " + this.threadSleep + " millisecs for next retry");
        Thread.sleep(this.threadSleep);
      } catch (InterruptedException ex) {
      }
    }
    // The message is "code|text", e.g. 404 gives "404|The URI requested is invalid..."; a 304
    // leaves the text null, giving "304|null".
    if (responseCode != HttpURLConnection.HTTP_OK) {
      errorMsg = this.responseCodeToString(responseCode, errorMsg);
      throw new Exception(responseCode + "|" + errorMsg);
    }
    return res;
  }

  private String responseCodeToString(int responseCode, String errorMsg) {
    switch (responseCode) {
      case 304:
        break;
      case 400:
        errorMsg = "The request was invalid.  An accompanying error message will explain why. This is the status code will be returned during rate limiting.";
        break;
      case 401:
        errorMsg = "Authentication credentials were missing or incorrect.";
        break;
      case 403:
        errorMsg = "The request is understood, but it has been refused.  An accompanying error message will explain why.";
        break;
      case 404:
        errorMsg = "The URI requested is invalid or the resource requested, such as a user, does not exists.";
        break;
      case 406:
        errorMsg = "Returned by the Search API when an invalid format is specified in the request.";
        break;
      case 500:
        errorMsg = "Something is broken.  Please post to the group so the team can investigate.";
        break;
      case 502:
        errorMsg = "server is down or being upgraded.";
        break;
      case 503:
        errorMsg = "Service Unavailable: The servers are up, but overloaded with requests. Try again later. The search and trend methods use this to indicate when you are being rate limited.";
        break;
      default:
        errorMsg = "";
        break;
    }
    return errorMsg;
  }

  /**
   * addRequestProperty adds rather than replaces, so a key already set on the connection gets a
   * second value.
   */
  private void addRequestHeader(HttpURLConnection con) {
    Set headerSet = this.header.keySet();
    for (Iterator it = headerSet.iterator(); it.hasNext(); ) {
      String key = (String) it.next();
      String v = (String) this.header.get(key);
      con.addRequestProperty(key, v);
    }
  }

  /**
   * Each pair is UTF-8 URL-encoded and pairs are joined by "&", e.g. pairs (a b, x&y) and (n, 1)
   * give "a+b=x%26y&n=1"; an empty array gives "".
   */
  private static String paramsToString(QueryParam[] params) {
    if (null == params) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    for (int j = 0; j < params.length; j++) {
      if (j != 0) {
        buf.append("&");
      }
      try {
        buf.append(URLEncoder.encode(params[j].key, "UTF-8")).append("=").append(URLEncoder.encode(params[j].value, "UTF-8"));
      } catch (UnsupportedEncodingException ignored) {
      }
    }
    return buf.toString();
  }

  /**
   * Takes effect from the next request; 0 means no limit on the connection.
   */
  public final void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public final void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }
}
