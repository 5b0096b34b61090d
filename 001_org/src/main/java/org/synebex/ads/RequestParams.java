package org.synebex.ads;

/**
 * The parameters of a request of the async HTTP client.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
