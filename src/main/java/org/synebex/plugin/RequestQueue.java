package org.synebex.plugin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The requests the download manager holds; a concurrent set, so it can be walked while requests
 * are taken out.
 */
public class RequestQueue {
    private final Set<QueuedDownloadRequest> requests = ConcurrentHashMap.newKeySet();

    /** False when the request is already queued. */
    public boolean addRequest(QueuedDownloadRequest request) {
        return requests.add(request);
    }

    public Set<QueuedDownloadRequest> getRequests() {
        return requests;
    }
}
