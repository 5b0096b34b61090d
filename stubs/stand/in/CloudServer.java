// Stand-in for the app's cloud server (app search, download URLs, update check, group variables,
// device voucher) and its file host. It serves the plug-in files of one folder,
// <appid>-<version>.apk, describing each app from its file's manifest; groups.properties maps a
// group id to its app ids, and <groupid>.vars.properties holds a group's variables. Requests and
// replies use the program's envelope: the "bean" parameter's data and the reply's msg data are
// Base64 of the JSON inside.
// Run: java -cp target/test-classes:<gson jar> stand.in.CloudServer <port> <folder>, then start the
// program with -Dzenlavia.cloud=http://127.0.0.1:<port>/
package stand.in;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/** Stand-in cloud server: answers the cloud agent's requests from the files of one folder. */
public class CloudServer extends StandInServer {
  private final Gson gson = new Gson();
  /** Each request's path and the voucher it carried, in order. */
  public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

  public CloudServer(int port, File folder) throws IOException {
    super(port, folder);
  }

  public static void main(String[] args) throws IOException {
    CloudServer s = new CloudServer(Integer.parseInt(args[0]), new File(args[1]));
    System.out.println("cloud server on " + s.base());
  }

  void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    try {
      if (path.startsWith("/files/")) {
        requests.add(path);
        File f = new File(folder, new File(path.substring(7)).getName());
        send(ex, f.isFile() ? 200 : 404, f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
        return;
      }
      String query = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery()
          : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      JsonObject bean = JsonParser.parseString(param(query, "bean")).getAsJsonObject();
      requests.add(path + " " + (bean.has("voucher") && !bean.get("voucher").isJsonNull() ? bean.get("voucher").getAsString() : null));
      String payload = bean.has("data") && !bean.get("data").isJsonNull()
          ? new String(Base64.getDecoder().decode(bean.get("data").getAsString()), StandardCharsets.UTF_8) : null;
      String name = path.substring(path.lastIndexOf('/') + 1);
      String reply;
      switch (name) {
        case "queryappbyappid": reply = apps(id(payload, "appid"), null); break;
        case "queryappbygroupidappid": reply = apps(id(payload, "appid"), id(payload, "groupid")); break;
        case "appdownload": reply = url(payload); break;
        case "appdownloadbygroup": reply = url(groupApp(id(payload, "appid"), id(payload, "groupid"))); break;
        case "checkupdate": reply = updates(payload); break;
        case "querygroupvar": reply = vars(id(payload, "groupid")); break;
        case "device": reply = ok(md5(payload.getBytes(StandardCharsets.UTF_8))); break;
        default: reply = fail("unknown request " + path);
      }
      send(ex, 200, reply.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  private static String param(String query, String key) throws IOException {
    for (String pair : query == null ? new String[0] : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && pair.substring(0, eq).equals(key)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
    }
    throw new IOException("no " + key);
  }

  private static String id(String payload, String key) {
    JsonElement v = JsonParser.parseString(payload).getAsJsonObject().get(key);
    return v == null || v.isJsonNull() ? null : v.getAsString();
  }

  /** Wraps a reply in the envelope: status 0 and the reply's text Base64-encoded. */
  private String ok(String text) {
    JsonObject mode = new JsonObject();
    mode.addProperty("data", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    JsonObject msg = new JsonObject();
    msg.addProperty("stutes", 0);
    msg.addProperty("msg", gson.toJson(mode));
    return gson.toJson(msg);
  }

  private String fail(String why) {
    JsonObject msg = new JsonObject();
    msg.addProperty("stutes", -5);
    JsonArray logs = new JsonArray();
    logs.add(why);
    msg.add("logs", logs);
    return gson.toJson(msg);
  }

  /** The newest file of an app, or null. */
  private File newest(String appid) {
    File best = null;
    File[] files = folder.listFiles();
    for (File f : files == null ? new File[0] : files) {
      String n = f.getName();
      if (n.startsWith(appid + "-") && n.endsWith(".apk") && (best == null || newer(version(f), version(best)))) best = f;
    }
    return best;
  }

  private static String version(File f) {
    String n = f.getName();
    return n.substring(n.lastIndexOf('-') + 1, n.length() - 4);
  }

  private JsonObject model(String appid, File f) throws Exception {
    JsonObject m = new JsonObject();
    String name;
    try (JarFile jar = new JarFile(f)) {
      Manifest mf = jar.getManifest();
      name = mf == null ? appid : mf.getMainAttributes().getValue("Bundle-SymbolicName");
    }
    m.addProperty("appid", appid);
    m.addProperty("appname", name);
    m.addProperty("packageName", name);
    m.addProperty("bundlename", name);
    m.addProperty("symbolicName", name);
    m.addProperty("bundlevarsion", version(f));
    m.addProperty("md5", md5(f).toLowerCase());
    return m;
  }

  private List<String> group(String groupid) throws IOException {
    List<String> ids = new ArrayList<String>();
    String value = groupid == null ? null : properties("groups.properties").getProperty(groupid);
    for (String id : value == null ? new String[0] : value.split(",")) ids.add(id.trim());
    return ids;
  }

  private String groupApp(String appid, String groupid) throws IOException {
    if (groupid == null || groupid.isEmpty()) return appid;
    List<String> ids = group(groupid);
    return appid != null && ids.contains(appid) ? appid : ids.isEmpty() ? null : ids.get(0);
  }

  private String apps(String appid, String groupid) throws Exception {
    boolean inGroup = groupid != null && !groupid.isEmpty();
    List<String> ids = inGroup ? group(groupid) : Collections.singletonList(appid);
    JsonArray data = new JsonArray();
    for (String id : ids) {
      File f = id == null || (appid != null && inGroup && !id.equals(appid)) ? null : newest(id);
      if (f != null) data.add(model(id, f));
    }
    if (data.size() == 0) return fail("no app " + appid + " in group " + groupid);
    return ok(page(data));
  }

  private String page(JsonArray data) {
    JsonObject page = new JsonObject();
    page.addProperty("totalRows", data.size());
    page.addProperty("page", 0);
    page.addProperty("totlepage", 1);
    page.add("data", data);
    return gson.toJson(page);
  }

  private String url(String appid) {
    File f = appid == null ? null : newest(appid.trim());
    return f == null ? fail("no app " + appid) : ok(base() + "files/" + f.getName());
  }

  private String updates(String payload) throws Exception {
    JsonArray data = new JsonArray();
    for (JsonElement e : JsonParser.parseString(payload).getAsJsonObject().getAsJsonArray("apps")) {
      String appid = e.getAsJsonObject().get("appid").getAsString();
      String version = e.getAsJsonObject().get("bundlevarsion").getAsString();
      File f = newest(appid);
      if (f != null && newer(version(f), version)) data.add(model(appid, f));
    }
    return ok(page(data));
  }

  private String vars(String groupid) throws IOException {
    if (groupid == null || !new File(folder, groupid + ".vars.properties").isFile()) return fail("no group " + groupid);
    Properties p = properties(groupid + ".vars.properties");
    JsonObject vars = new JsonObject();
    for (String k : p.stringPropertyNames()) vars.addProperty(k, p.getProperty(k));
    JsonObject model = new JsonObject();
    model.addProperty("var", gson.toJson(vars));
    return ok(gson.toJson(model));
  }

  private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", "application/json");
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(body); }
  }
}
