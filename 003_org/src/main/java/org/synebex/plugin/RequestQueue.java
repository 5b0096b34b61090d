package org.synebex.plugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The requests the download manager holds; a concurrent set, so it can be walked while requests
 * are taken out.
 */
public class RequestQueue {
    private final Set<DownloadRequest2> requests = ConcurrentHashMap.newKeySet();

    /** False when the request is already queued. */
    public boolean addRequest(DownloadRequest2 request) {
        return requests.add(request);
    }

    public Set<DownloadRequest2> getRequests() {
        return requests;
    }
}
