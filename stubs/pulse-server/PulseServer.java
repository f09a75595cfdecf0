/*
 * PulseServer: a small stand-in for the Pulse server, speaking shared/API.md over HTTPS on 127.0.0.1.
 * JDK only, one source file:  java stubs/pulse-server/PulseServer.java [options]
 *   --port N        port to listen on (default 8443)
 *   --keystore F    PKCS12 key store, password "changeit" (default localhost.p12 beside this file); made with
 *                   the JDK's keytool when missing (CN=localhost, SAN dns:localhost,ip:127.0.0.1). The same file
 *                   is the client's trust store: -Djavax.net.ssl.trustStore=F -Djavax.net.ssl.trustStorePassword=changeit
 *   --data F        jobs data file (default jobs.tsv beside this file; its top comment gives the format)
 *   --user U        the signed-in user, author of uploads and new folders (default demo)
 *   --callback URL  where sign-in sends the browser (default http://127.0.0.1:6275/)
 * Jobs and their top folders come from the data file; tokens, folders, uploads and versions live in memory and
 * are gone when the server stops. The sign-in page is a plain stand-in that signs in at once.
 */

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import java.util.stream.*;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

public class PulseServer implements HttpHandler {
  static final String PASSWORD = "changeit", JSON = "application/json; charset=utf-8";
  static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
  static final SecureRandom RANDOM = new SecureRandom();

  record Job(String id, String number, String title, String status, String product, String office, Folder root) {}
  record Folder(String id, String jobId, String parentId, String name, String author, LocalDateTime created, List<Folder> folders, List<Asset> files) {}
  record Asset(Folder folder, String name, List<Version> versions) { Version latest() { return versions.get(versions.size() - 1); } }
  record Version(String id, Asset asset, int number, String author, LocalDateTime uploaded, byte[] data, String notes, boolean notifyTeam) {}
  record Reply(int status, String type, byte[] body, Map<String, String> headers) {}
  record Part(String filename, byte[] data) {}
  static class Fail extends RuntimeException { final int status; Fail(int s, String m) { super(m); status = s; } }

  final String user, callback;
  final List<Job> jobs = new ArrayList<>();                       // in job-number order
  final Map<String, Folder> folders = new HashMap<>();            // "jobId/folderId" -> folder
  final Map<String, Version> versions = new HashMap<>();          // version id -> version
  final List<Asset> assets = new ArrayList<>();
  final Map<String, String> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>(); // token -> user
  long nextId = 1000;

  PulseServer(String user, String callback) { this.user = user; this.callback = callback; }

  public static void main(String[] args) throws Exception {
    Path home = sourceDir();
    Map<String, String> o = new HashMap<>(Map.of("port", "8443", "keystore", home.resolve("localhost.p12").toString(),
        "data", home.resolve("jobs.tsv").toString(), "user", "demo", "callback", "http://127.0.0.1:6275/"));
    for (int i = 0; i < args.length; i++) {
      String a = args[i], k = a.replaceFirst("^--", "").replaceFirst("=.*", "");
      if (!a.startsWith("--") || !o.containsKey(k) || (!a.contains("=") && i + 1 >= args.length)) {
        System.err.println("usage: java PulseServer.java [--port N] [--keystore F] [--data F] [--user U] [--callback URL]");
        System.exit(a.equals("--help") ? 0 : 2);
      }
      o.put(k, a.contains("=") ? a.substring(a.indexOf('=') + 1) : args[++i]);
    }
    PulseServer server = new PulseServer(o.get("user"), o.get("callback"));
    server.load(Path.of(o.get("data")));
    Path keystore = Path.of(o.get("keystore"));
    makeKeystore(keystore);
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, PASSWORD.toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, PASSWORD.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), null, null);
    int port = Integer.parseInt(o.get("port"));
    HttpsServer https;
    try { https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50); }
    catch (BindException e) { System.err.println("PulseServer: cannot listen on 127.0.0.1:" + port + ": " + e.getMessage()); System.exit(1); return; }
    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
    https.createContext("/", server);
    https.setExecutor(Executors.newCachedThreadPool());
    https.start();
    System.out.println("PulseServer listening on https://localhost:" + https.getAddress().getPort()
        + " (" + server.jobs.size() + " jobs, user " + server.user + ")");
    System.out.flush();
  }

  /** The folder of this source file (java PulseServer.java runs it from memory, so look at the command line). */
  static Path sourceDir() {
    for (String a : ProcessHandle.current().info().arguments().orElse(new String[0]))
      if (a.endsWith("PulseServer.java")) return Path.of(a).toAbsolutePath().getParent();
    try { return Path.of(PulseServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); }
    catch (Exception e) { return Path.of("stubs", "pulse-server"); }
  }

  static void makeKeystore(Path ks) throws Exception {
    if (Files.exists(ks)) return;
    ks = ks.toAbsolutePath();
    Files.createDirectories(ks.getParent());
    Path tmp = ks.resolveSibling(ks.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
    Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
        "-keystore", tmp.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), UTF_8);
    if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    try { Files.createLink(ks, tmp); }                    // never replaces a key store another server made meanwhile
    catch (FileAlreadyExistsException e) { /* keep theirs */ }
    catch (IOException | UnsupportedOperationException e) { if (!Files.exists(ks)) Files.move(tmp, ks); }
    finally { Files.deleteIfExists(tmp); }
  }

  /** Data file: TAB-separated id, number, title, status, product, office, created, folders ('#' lines are comments). */
  void load(Path file) throws IOException {
    int n = 0;
    for (String line : Files.readAllLines(file, UTF_8)) {
      n++;
      if (line.isBlank() || line.startsWith("#")) continue;
      String[] c = line.split("\t", -1);
      if (c.length < 7) throw new IOException(file + ":" + n + ": expected 7 or 8 TAB-separated columns");
      if (folders.containsKey(c[0] + "/0")) throw new IOException(file + ":" + n + ": job id " + c[0] + " used twice");
      LocalDateTime created = LocalDateTime.parse(c[6]);
      Folder root = folder(c[0], "0", null, c[2], "pulse", created);
      jobs.add(new Job(c[0], c[1], c[2], c[3], c[4], c[5], root));
      for (String path : c.length > 7 ? c[7].split(";") : new String[0]) {
        Folder f = root;
        for (String name : path.split("/")) {
          if (name.isBlank()) continue;
          Folder sub = f.folders.stream().filter(s -> s.name.equalsIgnoreCase(name.trim())).findFirst().orElse(null);
          if (sub == null) f.folders.add(sub = folder(c[0], newId(), f.id, name.trim(), "pulse", created));
          f = sub;
        }
      }
    }
    jobs.sort((a, b) -> compareNumbers(a.number, b.number));
  }

  static int compareNumbers(String a, String b) {   // numeric when both are digits, else text ignoring case
    if (a.matches("\\d+") && b.matches("\\d+")) return new java.math.BigInteger(a).compareTo(new java.math.BigInteger(b));
    return a.compareToIgnoreCase(b);
  }

  Folder folder(String jobId, String id, String parentId, String name, String author, LocalDateTime created) {
    Folder f = new Folder(id, jobId, parentId, name, author, created, new ArrayList<>(), new ArrayList<>());
    folders.put(jobId + "/" + id, f);
    return f;
  }

  String newId() { return String.valueOf(nextId++); }

  // ---------------------------------------------------------------- HTTP

  @Override public void handle(HttpExchange ex) throws IOException {
    Reply r;
    try {
      byte[] body = ex.getRequestBody().readAllBytes();
      synchronized (this) { r = route(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body); }
    } catch (Fail f) {
      r = error(f.status, f.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      r = error(500, String.valueOf(e));
    }
    System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
    if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
    r.headers.forEach(ex.getResponseHeaders()::set);
    ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
    if (r.body.length > 0) ex.getResponseBody().write(r.body);
    ex.close();
  }

  Reply route(String method, URI uri, Headers headers, byte[] body) {
    String path = uri.getPath().replaceAll("(.)/+$", "$1");
    String[] p = path.split("/");      // "", "v2", "api", ...
    Map<String, String> q = form(uri.getRawQuery());
    if (path.equals("/v2/desktop-authenticate")) {
      allow(method, "GET");
      String[] t = issueTokens(user);
      String to = callback + (callback.contains("?") ? "&" : "?") + "access_token=" + enc(t[0]) + "&refresh_token=" + enc(t[1]);
      return new Reply(302, "text/html; charset=utf-8", html("Signed in", "<p>Signed in as " + esc(user)
          + ". Back to <a href=\"" + esc(to) + "\">the program</a>.</p>"), Map.of("Location", to));
    }
    if (path.equals("/v2/oauth/token")) {
      allow(method, "POST");
      Map<String, String> f = form(new String(body, UTF_8));
      String who = refreshTokens.remove(f.getOrDefault("refresh_token", q.getOrDefault("refresh_token", "")));
      if (who == null) throw new Fail(401, "unknown refresh token");
      String[] t = issueTokens(who);
      return json(200, obj("access_token", t[0], "refresh_token", t[1]));
    }
    if (p.length == 6 && path.startsWith("/v2/passport/") && p[4].equals("files")) {
      allow(method, "GET");
      return passport(job(p[3]), folder(p[3], p[5]));
    }
    if (!path.startsWith("/v2/api/") && !path.equals("/fileuploader.php")) throw new Fail(404, "no such path");
    String auth = Optional.ofNullable(headers.getFirst("Authorization")).orElse("");
    String who = auth.regionMatches(true, 0, "Bearer ", 0, 7) ? accessTokens.get(auth.substring(7).trim()) : null;
    if (who == null) return new Reply(401, JSON, json(obj("error", "a valid Bearer access token is needed")).getBytes(UTF_8), Map.of("WWW-Authenticate", "Bearer"));
    if (path.equals("/fileuploader.php")) { allow(method, "POST"); return upload(who, headers.getFirst("Content-Type"), body); }
    if (p.length == 4 && p[3].equals("jobs")) {
      allow(method, "GET");
      String s = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
      return page(q, jobs.stream().filter(j -> j.title.toLowerCase(Locale.ROOT).contains(s) || j.number.toLowerCase(Locale.ROOT).contains(s))
          .map(PulseServer::jobJson).collect(Collectors.toList()));
    }
    if (p.length == 6 && p[3].equals("jobs") && p[5].equals("tree")) {
      allow(method, "GET");
      job(p[4]);
      return json(200, folderJson(folder(p[4], q.getOrDefault("dirId", "0")), true));
    }
    if (p.length == 6 && p[3].equals("jobs") && p[5].equals("folders")) {
      allow(method, "POST");
      job(p[4]);
      Map<String, String> f = form(new String(body, UTF_8));
      Folder parent = folder(p[4], f.getOrDefault("parentId", "0"));
      String name = f.getOrDefault("name", "").trim();
      if (name.isEmpty()) throw new Fail(400, "empty folder name");
      if (parent.folders.stream().anyMatch(s -> s.name.equalsIgnoreCase(name))) throw new Fail(409, "a folder of that name is already there");
      Folder made = folder(p[4], newId(), parent.id, name, who, now());
      parent.folders.add(made);
      return json(201, obj("id", made.id));
    }
    if (p.length == 6 && p[3].equals("files") && (p[5].equals("latest") || p[5].equals("content"))) {
      allow(method, "GET");
      Version v = versions.get(p[4]);
      if (v == null) throw new Fail(404, "no such file");
      if (p[5].equals("latest")) return json(200, obj("id", v.asset.latest().id));
      String name = new String(v.asset.name.replaceAll("[\\p{Cntrl}\"\\\\]", "_").getBytes(UTF_8), ISO_8859_1);
      return new Reply(200, "application/octet-stream", v.data, Map.of("Content-Disposition", "attachment; filename=\"" + name + "\""));
    }
    if (p.length == 4 && p[3].equals("assets")) {
      allow(method, "GET");
      String s = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
      return page(q, assets.stream().filter(a -> a.name.toLowerCase(Locale.ROOT).contains(s))
          .sorted(Comparator.<Asset, String>comparing(a -> a.folder.jobId, (x, y) -> compareNumbers(job(x).number, job(y).number))
              .thenComparing(a -> a.name, String.CASE_INSENSITIVE_ORDER).thenComparing(a -> Long.parseLong(a.latest().id)))
          .map(a -> obj("job", jobJson(job(a.folder.jobId)), "file", fileJson(a.latest()))).collect(Collectors.toList()));
    }
    throw new Fail(404, "no such path");
  }

  Reply upload(String who, String contentType, byte[] body) {
    if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) throw new Fail(400, "multipart/form-data expected");
    String boundary = param(contentType, "boundary");
    if (boundary == null || boundary.isEmpty()) throw new Fail(400, "no boundary");
    Map<String, String> fields = new HashMap<>();
    Map<String, Part> files = new HashMap<>();
    byte[] data = new byte[body.length + 2], delim = ("\r\n--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
    data[0] = '\r'; data[1] = '\n';          // so the first delimiter looks like the others
    System.arraycopy(body, 0, data, 2, body.length);
    for (int at = indexOf(data, delim, 0); at >= 0; ) {
      int start = at + delim.length;
      if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;   // closing delimiter
      int head = indexOf(data, crlf2, start), next = head < 0 ? -1 : indexOf(data, delim, head + 4);
      if (next < 0) throw new Fail(400, "broken multipart body");
      String disposition = "";
      for (String h : new String(data, start, head - start, UTF_8).split("\r\n"))
        if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = h.substring(20);
      String name = param(disposition, "name"), filename = param(disposition, "filename");
      byte[] content = Arrays.copyOfRange(data, head + 4, next);
      if (name != null && filename != null) files.putIfAbsent(name, new Part(filename, content));
      else if (name != null) fields.putIfAbsent(name, new String(content, UTF_8));
      at = next;
    }
    Part part = files.get("files");
    String name = part == null ? "" : part.filename.replaceAll(".*[/\\\\]", "");
    if (name.isEmpty()) throw new Fail(400, "no file in part \"files\"");
    Job job = job(fields.getOrDefault("jobid", ""));
    Folder dir = folder(job.id, fields.getOrDefault("dirid", "0"));
    String assetId = fields.getOrDefault("assetid", "").trim();
    Asset asset;
    if (!assetId.isEmpty()) {
      Version v = versions.get(assetId);
      if (v == null || !v.asset.folder.jobId.equals(job.id)) throw new Fail(404, "no such file in that job");
      asset = v.asset;
    } else {
      asset = dir.files.stream().filter(a -> a.name.equalsIgnoreCase(name)).findFirst().orElse(null);
      if (asset == null) {
        dir.files.add(asset = new Asset(dir, name, new ArrayList<>()));
        assets.add(asset);
      }
    }
    Version v = new Version(newId(), asset, asset.versions.size() + 1, who, now(), part.data,
        fields.getOrDefault("notes", ""), "y".equalsIgnoreCase(fields.get("notifications")));
    asset.versions.add(v);
    versions.put(v.id, v);
    return json(201, obj("id", v.id));
  }

  Reply passport(Job job, Folder dir) {
    StringBuilder b = new StringBuilder("<h1>" + esc(job.number + " " + job.title) + "</h1>\n<p>" + esc(job.status + " · "
        + job.product + " · " + job.office) + "</p>\n<h2>" + esc(dir.name) + "</h2>\n<table border=\"1\">\n"
        + "<tr><th>Name</th><th>Version</th><th>Author</th><th>Uploaded</th><th>Size</th><th>Notes</th></tr>\n");
    if (dir.parentId != null) b.append("<tr><td colspan=\"6\"><a href=\"").append(esc(dir.parentId)).append("\">..</a> (")
        .append(esc(folder(job.id, dir.parentId).name)).append(")</td></tr>\n");
    for (Folder f : sorted(dir.folders, Folder::name))
      b.append("<tr id=\"").append(esc(f.id)).append("\"><td><a href=\"").append(esc(f.id)).append("\">").append(esc(f.name))
          .append("/</a></td><td></td><td>").append(esc(f.author)).append("</td><td>").append(ISO.format(f.created)).append("</td><td></td><td></td></tr>\n");
    for (Asset a : sorted(dir.files, Asset::name)) {
      Version v = a.latest();
      b.append("<tr id=\"").append(esc(v.id)).append("\"><td>").append(esc(a.name)).append("</td><td>").append(v.number)
          .append("</td><td>").append(esc(v.author)).append("</td><td>").append(ISO.format(v.uploaded)).append("</td><td>")
          .append(v.data.length).append("</td><td>").append(esc(v.notes)).append("</td></tr>\n");
    }
    return new Reply(200, "text/html; charset=utf-8", html(job.number + " " + job.title + " - " + dir.name, b + "</table>"), Map.of());
  }

  // ---------------------------------------------------------------- helpers

  Job job(String id) {
    return jobs.stream().filter(j -> j.id.equals(id)).findFirst().orElseThrow(() -> new Fail(404, "no such job"));
  }

  Folder folder(String jobId, String id) {
    Folder f = folders.get(jobId + "/" + id);
    if (f == null) throw new Fail(404, "no such folder");
    return f;
  }

  String[] issueTokens(String who) {
    String[] t = { token(), token() };
    accessTokens.put(t[0], who);
    refreshTokens.put(t[1], who);
    return t;
  }

  static String token() { byte[] b = new byte[24]; RANDOM.nextBytes(b); return HexFormat.of().formatHex(b); }

  static void allow(String method, String wanted) { if (!method.equals(wanted)) throw new Fail(405, "use " + wanted); }

  static LocalDateTime now() { return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS); }

  Reply page(Map<String, String> q, List<?> all) {
    int page, size;
    try { page = Integer.parseInt(q.getOrDefault("page", "1")); size = Integer.parseInt(q.getOrDefault("pageSize", "25")); }
    catch (NumberFormatException e) { throw new Fail(400, "page and pageSize must be numbers"); }
    if (page < 1 || size < 1) throw new Fail(400, "page and pageSize must be 1 or more");
    int from = (int) Math.min((long) (page - 1) * size, all.size());
    return json(200, obj("lastPage", Math.max(1, (all.size() + size - 1) / size), "items", all.subList(from, Math.min(from + size, all.size()))));
  }

  static Map<String, Object> jobJson(Job j) {
    return obj("id", j.id, "number", j.number, "title", j.title, "status", j.status, "product", j.product, "office", j.office);
  }

  static Map<String, Object> fileJson(Version v) {
    Folder f = v.asset.folder;
    return obj("id", v.id, "jobId", f.jobId, "dirId", f.id, "type", "FILE", "name", v.asset.name, "version", v.number,
        "author", v.author, "uploaded", ISO.format(v.uploaded), "size", (long) v.data.length);
  }

  static Map<String, Object> folderJson(Folder f, boolean deep) {
    Map<String, Object> m = obj("id", f.id, "jobId", f.jobId, "dirId", f.id, "type", "DIRECTORY", "name", f.name, "version", 0,
        "author", f.author, "uploaded", ISO.format(f.created), "size", 0L);
    if (deep) m.put("children", Stream.concat(sorted(f.folders, Folder::name).stream().map(s -> folderJson(s, true)),
        sorted(f.files, Asset::name).stream().map(a -> fileJson(a.latest()))).collect(Collectors.toList()));
    return m;
  }

  static <T> List<T> sorted(List<T> list, java.util.function.Function<T, String> name) {
    return list.stream().sorted(Comparator.comparing(name, String.CASE_INSENSITIVE_ORDER)).collect(Collectors.toList());
  }

  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  static Reply json(int status, Object o) { return new Reply(status, JSON, json(o).getBytes(UTF_8), Map.of()); }

  static Reply error(int status, String message) { return json(status, obj("error", message)); }

  static String json(Object o) {
    if (o == null) return "null";
    if (o instanceof Number || o instanceof Boolean) return o.toString();
    if (o instanceof Map<?, ?> m) return m.entrySet().stream().map(e -> json(String.valueOf(e.getKey())) + ":" + json(e.getValue()))
        .collect(Collectors.joining(",", "{", "}"));
    if (o instanceof Collection<?> c) return c.stream().map(PulseServer::json).collect(Collectors.joining(",", "[", "]"));
    StringBuilder b = new StringBuilder("\"");
    for (char c : o.toString().toCharArray()) {
      switch (c) {
        case '"' -> b.append("\\\"");
        case '\\' -> b.append("\\\\");
        case '\n' -> b.append("\\n");
        case '\r' -> b.append("\\r");
        case '\t' -> b.append("\\t");
        default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
      }
    }
    return b.append('"').toString();
  }

  /** a=1&b=2 (query or form body) -> map; the first of repeated names wins. */
  static Map<String, String> form(String s) {
    Map<String, String> m = new HashMap<>();
    if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
      int i = kv.indexOf('=');
      m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
    }
    return m;
  }

  /** A parameter of a header value: name="value" or name=value. */
  static String param(String header, String name) {
    Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE).matcher(header);
    return !m.find() ? null : m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2);
  }

  static int indexOf(byte[] data, byte[] find, int from) {
    outer:
    for (int i = from; i <= data.length - find.length; i++) {
      for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
      return i;
    }
    return -1;
  }

  static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

  static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  static byte[] html(String title, String body) {
    return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + " - Pulse</title></head>\n<body>\n"
        + body + "\n</body></html>\n").getBytes(UTF_8);
  }
}
