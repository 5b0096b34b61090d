package org.synebex.ads;

/**
 * A response handler of the async HTTP client that parses the body into JSON_TYPE.
 */
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE>
    extends com.loopj.android.http.BaseJsonHttpResponseHandler<JSON_TYPE> {
}
