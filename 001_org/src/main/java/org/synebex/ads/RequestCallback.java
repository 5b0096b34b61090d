package org.synebex.ads;

import com.example.bundleservice1.MainActivity;

import org.apache.http.Header;

public final class RequestCallback extends AsyncResponseHandler {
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
