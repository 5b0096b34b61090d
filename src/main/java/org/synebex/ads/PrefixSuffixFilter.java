package org.synebex.ads;

import java.io.File;
import java.io.FileFilter;

import org.synebex.adscloud.DiskCache;

/**
 * Accepts files matching the cache's prefix and suffix; a null prefix or suffix matches any name.
 */
public final class PrefixSuffixFilter implements FileFilter {
	private DiskCache target;

	private PrefixSuffixFilter(DiskCache target) {
		this.target = target;
	}

	@Override
	public final boolean accept(File file) {
		String name = file.getName();
		if (this.target.prefix != null
				&& !name.startsWith(this.target.prefix)) {
			return false;
		} else {
			return (this.target.suffix == null || name
					.endsWith(this.target.suffix));
		}
	}

	/**
	 * The byte argument is ignored and only routes to the private constructor.
	 */
	public PrefixSuffixFilter(DiskCache target, byte thunk) {
		this(target);
	}
}
