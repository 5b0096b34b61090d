package com.zenlavia.trust.net.listeners;

/**
 * Told the extra parameters the server gave, or why there are none.
 */
public interface OnGetExtParaListener {
}
