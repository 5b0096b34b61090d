package org.synebex.plugin;

import com.zenlavia.trust.data.PlugDownloadState;

import java.util.HashSet;
import java.util.Set;

/**
 * Lazily created singleton that holds download states.
 */
public class PlugDownloadStore {
	private static PlugDownloadStore instance;

	public static PlugDownloadStore getInstance() {
		if (instance == null) {
			synchronized (PlugDownloadStore.class) {
				if (instance == null) {
					instance = new PlugDownloadStore();
				}
			}
		}
		return instance;
	}

	/**
	 * A HashSet without synchronization; duplicates are decided by PlugDownloadState equality.
	 */
	private Set<PlugDownloadState> states = new HashSet<PlugDownloadState>();

	public void add(PlugDownloadState state) {
		states.add(state);
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<PlugDownloadState> getStates() {
		return states;
	}

	/**
	 * Returns the first state whose URL matches, or null for a null URL or no match.
	 */
	public PlugDownloadState findByUrl(String url) {
		if (url == null) {
			return null;
		}

		for (PlugDownloadState ds : states) {
			if (url.equals(ds.getUrl())) {
				return ds;
			}
		}
		return null;
	}

}
