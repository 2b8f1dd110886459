/*
 * Wraps an HttpURLConnection's reply and turns its body into JSON. The constructor picks the error
 * stream when there is one, else the normal stream, adding gzip decoding when the server says so.
 * getBody reads that stream once, caches the text and disconnects, and both JSON getters read
 * through that cache.
 */
package com.fenvoria.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
  private InputStream is;
  private HttpURLConnection con;
  private boolean streamConsumed = false;

  private int responseCode;
  private String responseAsString = null;

  public HttpResponse(HttpURLConnection con) throws IOException {
    this.con = con;

    responseCode = con.getResponseCode();

    is = con.getErrorStream();
    // The error stream is non-null only when the server sent an error status with a body, so error
    // bodies are readable through the same getters.
    if (is == null) {
      is = con.getInputStream();
    }

    if (null != is &&
        "gzip".equals(con.getContentEncoding())) {
      // the response is gzipped
      is = new GZIPInputStream(is);
    }
  }


  /**
   * A missing or empty body gives an empty array; a parse failure is rethrown with the raw body
   * appended.
   */
  public final JSONArray getJSONArray() throws Exception {
    if (getBody() == null || getBody().length() == 0) {
      return new JSONArray();
    }
    try {
      return new JSONArray(getBody());
    } catch (final Exception jsone) {
      throw new Exception(jsone.getMessage() + ":"
          + responseAsString, jsone);
    }
  }

  public final JSONObject getJSONObject() throws Exception {
    if (getBody() == null || getBody().length() == 0) {
      return new JSONObject();
    }
    try {
      return new JSONObject(getBody());
    } catch (final JSONException jsone) {
      throw new Exception(jsone.getMessage() + ":"
          + responseAsString, jsone);
    }
  }

  /**
   * Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n"; later calls return the cached
   * text, since the connection is already closed.
   */
  private String getBody() throws Exception {
    if (null == responseAsString) {
      try {
        if (streamConsumed) {
          throw new IllegalStateException("Stream has already been consumed.");
        }
        if (null == is) {
          return null;
        }

        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
          sb.append(line).append("\n");
        }
        this.responseAsString = sb.toString();

        is.close();
        con.disconnect();
        streamConsumed = true;
      } catch (NullPointerException npe) {
        throw new Exception(npe.getMessage(), npe);
      } catch (IOException ioe) {
        throw new Exception(ioe.getMessage(), ioe);
      }
    }
    return responseAsString;
  }
}
