/*
 * Holds an AdsHost only weakly, so the holder does not keep it from garbage collection.
 * reference.get() returns null once it has been collected.
 */
package org.synebex.ads;

import java.lang.ref.WeakReference;

public final class WeakHolder
{
	final WeakReference<AdsHost> reference;

	public WeakHolder(AdsHost holder)
	{
		this.reference = new WeakReference<AdsHost>(holder);
	}
}
