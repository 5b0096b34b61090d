package org.synebex.ads;

/**
 * Fetches a URL with the app's async HTTP client.
 */
public final class UrlRequester {

  public void requestAsync(String url, AsyncResponseHandler handler) {
    HttpService.getInstance().get(url, null, handler);
  }
}
