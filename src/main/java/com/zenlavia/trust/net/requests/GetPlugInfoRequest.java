package com.zenlavia.trust.net.requests;

import com.zenlavia.trust.net.PlugBaseRequest;

/**
 * Asks the plug-in server for its plug-ins' information.
 */
public class GetPlugInfoRequest extends PlugBaseRequest {
}
