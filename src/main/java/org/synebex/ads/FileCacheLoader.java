package org.synebex.ads;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.synebex.adscloud.DiskCache;

/**
 * File-backed cache where each value is a File whose contents are copied out.
 */
public final class FileCacheLoader extends DiskCache<String, File> {
	public FileCacheLoader(File cacheDir) {
		super(cacheDir);
	}

	@Override
	protected final void writeValue(String key, File value,
			OutputStream out) {
		FileInputStream input;
		try {
			input = new FileInputStream(value);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file writes nothing to the stream and raises no error.
			return;
		}

		try {
			
			copy(input, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	protected final File readValue(String key, InputStream in) {
		// The input stream is ignored; the value is looked up by key name.
		return fileFor(key);
	}
}
