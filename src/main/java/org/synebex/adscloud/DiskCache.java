/*
 * Abstract cache that stores one file per key in a fixed directory. The file name is the hex hash
 * of key.toString(), with optional prefix and suffix. Subclasses supply writeValue and readValue
 * to serialise values, and put and get open and close the streams around those calls. A single
 * MessageDigest is shared and locked during hashing.
 */
package org.synebex.adscloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.synebex.ads.PrefixSuffixFilter;

/**
 * 索引文件内容的现成硬盘缓存工具。基于密钥文件缓存。
 * 假设那里有一个不同的关键线程之间没有竞争。文件访问是单个任务序列化，所以同步不是在JVM内部确保。
 * 
 * @param <K>
 *            该关键类型计算一个文件名必须是可靠的。
 * @param <V>
 *            该价值任意数据类型，不能保证某个特定的磁盘缓存。
 *
 */
public abstract class DiskCache<K, V> {

	public DiskCache(File directory) {
		this(directory, null, null);
	}

	/**
	 * Only the public constructor calls this, always with a null prefix and suffix, so file names
	 * are the bare hex hash. SHA-1 is preferred and MD5 is the fallback; if neither exists, a
	 * RuntimeException is thrown with the cause attached.
	 */
	private DiskCache(File directory, String prefix, String suffix) {
		new PrefixSuffixFilter(this, (byte) 0);
		this.directory = directory;
		this.prefix = prefix;
		this.suffix = suffix;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e2) {
				RuntimeException t = new RuntimeException(
						"No available hashing algorithm");
				t.initCause(e2);
				throw t;
			}
		}
	}

	/**
	 * 该目录是用来构造文件缓存。
	 */
	public final File getDirectory() {
		return directory;
	}

	/**
	 * 获得文件路径密钥。
	 */
	public final File fileFor(K key) {
		return new File(directory, (prefix != null ? prefix : "")
				+ hashKey(key) + (suffix != null ? suffix : ""));
	}

	/**
	 * 缓存存储的键值对。
	 */
	public final void put(K key, V value) throws IOException {
		// FileOutputStream replaces any existing file for the key; the subclass writes the bytes
		// and this method closes the stream.
		File f = fileFor(key);
		OutputStream out = new FileOutputStream(f);
		writeValue(key, value, out);
		out.close();
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[PER_BUFFER_SIZE];
		int len;
		// The loop stops when read returns -1 at end of stream or returns 0; neither stream is
		// flushed or closed here.
		while ((len = in.read(buffer, 0, buffer.length)) > 0) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * 返回指定值。
	 */
	public final V get(K key) throws IOException {
		File f = fileFor(key);
		// A missing file means there is no entry, so null is returned without calling readValue.
		if (!f.exists())
			return null;
		InputStream in = new FileInputStream(f);
		V result = readValue(key, in);
		in.close();
		return result;
	}

	/**
	 * 实际值写入此文件的磁盘缓存条目的关键部分。确保有问题,如关闭流,由调用函数负责清理。
	 */
	protected abstract void writeValue(K key, V value, OutputStream out);

	/**
	 * 检索这个文件缓存的关键内容。由调用函数负责清理,如关闭流。
	 */
	protected abstract V readValue(K key, InputStream in);

	private String hashKey(K key) {
		byte digestBytes[];
		// The lock is needed because digest() also resets the shared instance, and hashing two
		// keys at once would mix their bytes.
		synchronized (digest) {
			digest.update(key.toString().getBytes());
			digestBytes = digest.digest();
		}
		BigInteger bigInt = new BigInteger(1, digestBytes);
		String hexString = bigInt.toString(16);
		// E.g. digest bytes 0x0a 0xbc give BigInteger 0xabc, whose hex "abc" has odd length, so
		// "0abc" is returned.
		if (hexString.length() % 2 != 0)
			return "0" + hexString;
		else
			return hexString;
	}

	private MessageDigest digest;

	private File directory;

	public final String prefix;

	public final String suffix;

	// Nominal buffer size per read or write.
	private static final int PER_BUFFER_SIZE = 81960;
	
}
