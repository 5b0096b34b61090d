package org.synebex.ads;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Fetches a URL with the app's async HTTP client.
 */
public final class UrlRequester {

  public void requestAsync(String url, AsyncHttpResponseHandler handler) {
    HttpService.getInstance().get(url, null, handler);
  }
}
