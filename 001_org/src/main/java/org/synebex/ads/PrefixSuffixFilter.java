package org.synebex.ads;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files matching the cache's prefix and suffix; a null prefix or suffix matches any name.
 */
final class PrefixSuffixFilter implements FileFilter {
	private FileCache target;

	private PrefixSuffixFilter(FileCache target) {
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
	PrefixSuffixFilter(FileCache target, byte thunk) {
		this(target);
	}
}
