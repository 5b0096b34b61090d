package org.synebex.ads;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A response handler of the async HTTP client.
 */
public abstract class AsyncResponseHandler extends AsyncHttpResponseHandler {
}
