package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.net.PlugBaseRequest;

/**
 * Asks the plug-in server for the app's extra parameters.
 */
public class GetExtParasRequest extends PlugBaseRequest {
}
