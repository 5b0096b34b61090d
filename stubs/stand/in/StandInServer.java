// Base of the stand-in servers (PlugServer, CloudServer): an HTTP server on this machine that hands
// each request to its subclass.
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * An HTTP server on 127.0.0.1 (port 0: any free port) answering through handle from the files of
 * one folder.
 */
abstract class StandInServer {
  private final HttpServer server;
  final File folder;

  StandInServer(int port, File folder) throws IOException {
    this.folder = folder;
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  abstract void handle(HttpExchange ex) throws IOException;

  public String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /** Dotted numeric versions, part by part. */
  static boolean newer(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
      if (p != q) return p > q;
    }
    return false;
  }

  /** Upper-case hex MD5. */
  static String md5(byte[] data) throws Exception {
    StringBuilder sb = new StringBuilder();
    for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
    return sb.toString();
  }

  static String md5(File f) throws Exception {
    return md5(Files.readAllBytes(f.toPath()));
  }

  /** A properties file of the folder; empty when there is none. */
  Properties properties(String name) throws IOException {
    Properties p = new Properties();
    File f = new File(folder, name);
    if (f.isFile()) try (InputStream in = new FileInputStream(f)) { p.load(in); }
    return p;
  }
}
