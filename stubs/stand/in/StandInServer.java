// Base of the stand-in servers (PlugServer, CloudServer): an HTTP server on this machine that hands
// each request to its subclass.
package stand.in;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/** An HTTP server on 127.0.0.1 (port 0: any free port) answering through handle. */
abstract class StandInServer {
  private final HttpServer server;

  StandInServer(int port) throws IOException {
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
}
