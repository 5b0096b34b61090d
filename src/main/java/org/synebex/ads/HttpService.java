package org.synebex.ads;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The app's one async HTTP client.
 */
public final class HttpService {

  private static HttpService instance = null;

  private final AsyncHttpClient client = new AsyncHttpClient();

  public static synchronized HttpService getInstance() {
    if (instance == null) {
      instance = new HttpService();
    }
    return instance;
  }

  public void get(String url, RequestParams params, ResponseHandlerInterface handler) {
    client.get(url, params, handler);
  }

  public void post(String url, RequestParams params, ResponseHandlerInterface handler) {
    client.post(url, params, handler);
  }

  /** Fetches the URL's body into the handler's file. */
  public void download(String url, FileAsyncHandler handler) {
    client.get(url, handler);
  }
}
