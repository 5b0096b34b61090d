package org.synebex.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Builds plug-in files for the tests: the plug-in sources under src/test/plugins compiled for the
 * JVM, zipped with a META-INF/MANIFEST.MF of the given headers as a *.apk.
 */
public class PluginFiles {

	private static File classes = null;

	/** The classes of src/test/plugins and of the stand-in plug-ins, compiled once. */
	static synchronized File classes() throws IOException {
		if (classes == null) {
			File out = Files.createTempDirectory("plugin-classes").toFile();
			JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
			String cp = System.getProperty("java.class.path") + File.pathSeparator + new File("target/classes").getAbsolutePath();
			List<String> args = new ArrayList<String>(Arrays.asList("-d", out.getPath(), "-cp", cp, "-nowarn"));
			for (File f : new File("src/test/plugins/hello/testplugin/hello").listFiles())
				args.add(f.getPath());
			for (String dir : new String[] { "stubs/plugins/standin/ads", "stubs/plugins/standin/services" })
				for (File f : new File(dir).listFiles())
					args.add(f.getPath());
			int rc = javac.run(null, null, null, args.toArray(new String[0]));
			if (rc != 0)
				throw new IOException("plug-in sources do not compile");
			classes = out;
		}
		return classes;
	}

	/** A plug-in file with these manifest headers (name to value) and the plug-in classes. */
	public static File build(File dir, String fileName, Map<String, String> headers) throws IOException {
		return build(dir, fileName, headers, false);
	}

	/**
	 * The same, with the plug-in's Android manifest (src/test/plugins/hello/android) compiled into
	 * it by aapt when android is set.
	 */
	public static File build(File dir, String fileName, Map<String, String> headers, boolean android)
			throws IOException {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (Map.Entry<String, String> h : headers.entrySet())
			main.putValue(h.getKey(), h.getValue());
		File apk = new File(dir, fileName);
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(apk), manifest);
		try {
			add(jar, classes(), "");
			if (android)
				addAndroidManifest(jar);
		} finally {
			jar.close();
		}
		return apk;
	}

	private static void addAndroidManifest(JarOutputStream jar) throws IOException {
		File res = Files.createTempFile("plugin-res", ".apk").toFile();
		try {
			Process p = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/plugins/hello/android/AndroidManifest.xml", "-S", "src/test/plugins/hello/android/res",
					"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", res.getPath()).inheritIO().start();
			if (p.waitFor() != 0)
				throw new IOException("aapt failed");
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		ZipFile zip = new ZipFile(res);
		try {
			for (ZipEntry e : java.util.Collections.list(zip.entries())) {
				jar.putNextEntry(new JarEntry(e.getName()));
				zip.getInputStream(e).transferTo(jar);
				jar.closeEntry();
			}
		} finally {
			zip.close();
		}
	}

	private static void add(JarOutputStream jar, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				add(jar, f, prefix + f.getName() + "/");
			} else {
				jar.putNextEntry(new JarEntry(prefix + f.getName()));
				InputStream in = new FileInputStream(f);
				try {
					in.transferTo(jar);
				} finally {
					in.close();
				}
				jar.closeEntry();
			}
		}
	}
}
