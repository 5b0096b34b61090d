/*
 * Async HTTP handler that prints the response body on success and the exception's stack trace on
 * failure; status codes, headers and the constructor argument are ignored.
 */
package org.synebex.ads;

import com.example.bundleservice1.MainActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public final class RequestCallback extends AsyncHttpResponseHandler {
  public RequestCallback(MainActivity mainService) {

  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] response) {
    System.out.println(new String(response));
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
    e.printStackTrace();
  }
}
