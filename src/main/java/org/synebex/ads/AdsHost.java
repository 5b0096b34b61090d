package org.synebex.ads;

/**
 * A host of ads, as WeakHolder refers to it; it declares no members.
 */
public interface AdsHost {
}
