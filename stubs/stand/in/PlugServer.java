// Stand-in for the plug-in server the plug-in manager talks to (version check, search, extra
// parameters, download info, short links, download reports, device uuid). It serves the plug-in
// files of one folder: <plug_id>-<version>.apk, a patch <plug_id>-<base>-<version>.patch where it
// has one, and extpara.properties for the extra parameters. It cannot sign a device uuid with the
// vendor's key, so that endpoint answers a failure.
// Run: java -cp target/test-classes stand.in.PlugServer <port> <folder>, then start the program
// with -Dzenlavia.trust=http://127.0.0.1:<port>/
package stand.in;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Stand-in plug-in server: answers the manager's form POSTs from the files of one folder. */
public class PlugServer extends StandInServer {
  /** The download reports received, one form each, in order. */
  public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

  public PlugServer(int port, File folder) throws IOException {
    super(port, folder);
  }

  public static void main(String[] args) throws IOException {
    PlugServer s = new PlugServer(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("plug server on " + s.base());
  }

  void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    try {
      if (path.startsWith("/files/")) {
        File f = new File(folder, new File(path.substring(7)).getName());
        if (!f.isFile()) {
          send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
          return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
        return;
      }
      Map<String, String> form = form(ex.getRequestBody());
      String json;
      if (path.endsWith("/plugin/update.json")) json = update(form);
      else if (path.endsWith("/plugin/search.json")) json = search();
      else if (path.endsWith("/plugin/extpara.json")) json = extParams();
      else if (path.endsWith("/plugin/download.json")) json = download(form.get("plug_id"), form.get("version"), form.get("identification"));
      else if (path.startsWith("/sl/")) json = download(path.substring(4), null, form.get("identification"));
      else if (path.endsWith("/analysis/download.json")) {
        reports.add(form);
        json = "{\"return_code\":\"SUCCESS\"}";
      } else if (path.endsWith("/device/apuuid.json")) json = fail("no key to sign a device uuid");
      else {
        send(ex, 404, "text/plain", "unknown".getBytes(StandardCharsets.UTF_8));
        return;
      }
      send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The body is k=v pairs joined by '&', not URL-encoded; a value runs to the next '&'. */
  private static Map<String, String> form(InputStream in) throws IOException {
    Map<String, String> form = new HashMap<String, String>();
    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return form;
  }

  /** The newest version of each plug-in in the folder. */
  private Map<String, String> latest() {
    Map<String, String> latest = new LinkedHashMap<String, String>();
    File[] files = folder.listFiles();
    if (files == null) return latest;
    for (File f : files) {
      String n = f.getName();
      if (!n.endsWith(".apk") || n.indexOf('-') < 1) continue;
      String id = n.substring(0, n.indexOf('-'));
      String version = n.substring(n.indexOf('-') + 1, n.length() - 4);
      if (!latest.containsKey(id) || newer(version, latest.get(id))) latest.put(id, version);
    }
    return latest;
  }

  private String update(Map<String, String> form) throws Exception {
    List<String> infos = new ArrayList<String>();
    for (Map.Entry<String, String> e : latest().entrySet()) {
      String asked = form.get(e.getKey());
      if (asked != null && newer(e.getValue(), asked)) infos.add(plugInfo(e.getKey(), e.getValue()));
    }
    return list(infos);
  }

  private String search() throws Exception {
    List<String> infos = new ArrayList<String>();
    for (Map.Entry<String, String> e : latest().entrySet()) infos.add(plugInfo(e.getKey(), e.getValue()));
    return list(infos);
  }

  private static String list(List<String> infos) {
    return "{\"return_code\":\"SUCCESS\",\"return_msg\":{\"records_number\":" + infos.size() + ",\"list\":["
        + String.join(",", infos) + "]}}";
  }

  /** identification: the MD5s of the base files this version has a patch for. */
  private String plugInfo(String id, String version) throws Exception {
    List<String> bases = new ArrayList<String>();
    for (String base : patchBases(id, version)) bases.add("\"" + md5(file(id, base)) + "\"");
    return "{\"plug_id\":\"" + id + "\",\"version\":\"" + version + "\",\"plug_name\":\"" + id
        + "\",\"identification\":[" + String.join(",", bases) + "]}";
  }

  private List<String> patchBases(String id, String version) {
    List<String> bases = new ArrayList<String>();
    File[] files = folder.listFiles();
    String suffix = "-" + version + ".patch";
    for (File f : files == null ? new File[0] : files) {
      String n = f.getName();
      if (n.startsWith(id + "-") && n.endsWith(suffix) && n.length() > id.length() + 1 + suffix.length())
        bases.add(n.substring(id.length() + 1, n.length() - suffix.length()));
    }
    return bases;
  }

  private String extParams() throws IOException {
    Properties p = properties("extpara.properties");
    StringBuilder sb = new StringBuilder();
    for (String k : p.stringPropertyNames()) sb.append(sb.length() == 0 ? "" : ",").append("\"" + k + "\":\"" + p.getProperty(k) + "\"");
    return "{\"return_code\":\"SUCCESS\",\"return_msg\":{" + sb + "}}";
  }

  /** The file to fetch for a plug-in; with a diff when the caller's file is a base that has a patch. */
  private String download(String id, String version, String identification) throws Exception {
    String v = version != null ? version : latest().get(id);
    if (v == null || !file(id, v).isFile()) return fail("no such plug-in " + id);
    String diff = "";
    for (String base : patchBases(id, v)) {
      String baseMd5 = md5(file(id, base));
      if (baseMd5.equals(identification)) {
        File patch = new File(folder, id + "-" + base + "-" + v + ".patch");
        diff = ",\"diff\":{\"uri\":\"" + base() + "files/" + patch.getName() + "\",\"md5\":\"" + md5(patch)
            + "\",\"base_identification\":\"" + baseMd5 + "\"}";
      }
    }
    File f = file(id, v);
    return "{\"return_code\":\"SUCCESS\",\"return_msg\":{\"plug_id\":\"" + id + "\",\"identification\":\"" + id
        + "\",\"version\":\"" + v + "\",\"uri\":\"" + base() + "files/" + f.getName() + "\",\"md5\":\"" + md5(f) + "\"" + diff + "}}";
  }

  private File file(String id, String version) {
    return new File(folder, id + "-" + version + ".apk");
  }

  private static String fail(String why) {
    return "{\"return_code\":\"FAIL\",\"err_detail\":\"" + why + "\"}";
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(body); }
  }
}
