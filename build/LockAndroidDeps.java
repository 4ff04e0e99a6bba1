// Dev-time tool (not part of the build): resolves Android library dependencies the way Gradle would
// and writes them into pom.xml as a flat, exact list between the markers
//   <!-- android-deps:begin -->  and  <!-- android-deps:end -->
// Each entry has its real packaging (<type>aar</type> or jar) and <exclusions>*:*</exclusions>, so Maven
// never reads the broken parts of AndroidX/Material POMs (missing <type>aar</type>, exact version ranges
// that conflict, Kotlin-multiplatform root modules whose classes live in foo-android / foo-jvm).
//
//   java build/LockAndroidDeps.java android-deps.txt pom.xml
//
// android-deps.txt: one "group:artifact:version [test]" per line (# comments). Resolution: Gradle module
// metadata (.module) when published, else the POM; the android (else jvm) runtime variant; "available-at"
// redirects followed; dependency constraints honoured; highest version wins. Metadata comes from the
// local Maven repository, else from the repository Maven itself uses by default (read from Maven's super POM).
import java.io.*;
import java.net.URI;
import java.net.http.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Main keeps its state in the static fields below, so only one resolution runs per process. Main
 * sets the remote URL first, then repeats walking the roots and applying constraints until no
 * version changes. Finally it writes the reachable modules that have a class-path file.
 */
public class LockAndroidDeps {
  /**
   * Also serves as the write-through cache: fetch stores downloaded metadata and ".lockmiss"
   * markers under this tree, and later runs read them back without any network access.
   */
  static Path localRepo = Paths.get(System.getProperty("user.home"), ".m2", "repository");
  /**
   * Set once by main from Maven's super POM before the first fetch; fetch builds every download
   * URL from it.
   */
  static String remote;
  static HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

  /**
   * The two-argument constructor gives an empty exclusion set, which is what POM-derived and
   * "available-at" dependencies use.
   */
  record Dep(String ga, String version, Set<String> excludes) { // excludes: "g:m", "g:*" or "*:*"
    Dep(String ga, String version) { this(ga, version, Set.of()); }
  }
  /**
   * A .module "available-at" redirect, a metadata-only module and a POM with packaging "pom" all
   * produce ext null.
   */
  record Info(List<Dep> deps, List<Dep> constraints, String ext) {} // ext null: nothing to put on a class path

  /**
   * Keyed by "group:artifact:version", so a module whose version is raised between passes gets a
   * second entry; each exact version is parsed at most once per run.
   */
  static Map<String, Info> cache = new HashMap<>();
  /**
   * Filled from "force" lines; a forced version replaces whatever raise would otherwise compute.
   */
  static Map<String, String> forced = new HashMap<>();

  /**
   * An exact "g:a" entry takes precedence over the group wildcard, e.g. with only "g:*" forced to
   * 2.0, "g:a" resolves to 2.0.
   */
  static String forcedVersion(String ga) {
    String f = forced.get(ga);
    return f != null ? f : forced.get(ga.substring(0, ga.indexOf(':')) + ":*");
  }

  public static void main(String[] args) throws Exception {
    Path rootsFile = Paths.get(args[0]), pom = Paths.get(args[1]);
    remote = defaultRepoUrl();
    Map<String, String> roots = new LinkedHashMap<>();
    Set<String> testRoots = new HashSet<>();
    for (String l : Files.readAllLines(rootsFile)) {
      // Everything from the first "#" to the end of the line is dropped, so a trailing comment
      // after a coordinate is allowed.
      l = l.replaceAll("#.*", "").trim();
      if (l.isEmpty()) continue;
      String[] t = l.split("\\s+");
      if (t[0].equals("force")) { // force group:artifact:version or group:*:version (partial mirrors lack some versions)
        String[] c = t[1].split(":");
        forced.put(c[0] + ":" + c[1], c[2]);
        continue;
      }
      // A root listed twice keeps its first position in the map but the version of its last line.
      String[] c = t[0].split(":");
      roots.put(c[0] + ":" + c[1], c[2]);
      // Only the second whitespace-separated token is checked for the test marker.
      if (t.length > 1 && t[1].equals("test")) testRoots.add(c[0] + ":" + c[1]);
    }
    Map<String, String> versions = new HashMap<>();
    for (var e : roots.entrySet()) raise(versions, e.getKey(), e.getValue());
    Map<String, Set<String>> reach = null;
    // Each pass rebuilds reach from scratch, because a raised version can bring a different
    // dependency list. The loop stops once a full pass leaves every version unchanged, and gives
    // up once the pass counter exceeds 50.
    for (int pass = 0; ; pass++) {
      Map<String, String> before = new HashMap<>(versions);
      reach = new LinkedHashMap<>();
      // A module reached from both a compile root and a test root collects both scope names in its
      // set.
      for (String r : roots.keySet()) walk(r, testRoots.contains(r) ? "test" : "compile", versions, reach);
      // constraints of reachable modules raise versions of reachable modules
      for (String ga : reach.keySet())
        for (Dep c : info(ga, versions.get(ga)).constraints)
          if (reach.containsKey(c.ga)) raise(versions, c.ga, c.version);
      if (versions.equals(before)) break;
      if (pass > 50) throw new IllegalStateException("no fixpoint");
    }
    StringBuilder sb = new StringBuilder();
    // Sorting the coordinates keeps the generated pom.xml block stable from run to run.
    List<String> keys = new ArrayList<>(reach.keySet());
    Collections.sort(keys);
    int n = 0;
    for (String ga : keys) {
      Info i = info(ga, versions.get(ga));
      // Modules without a file, such as KMP roots, are left out of the output, but their
      // dependencies were still walked and may appear.
      if (i.ext == null) continue;
      n++;
      String[] c = ga.split(":");
      // A module counts as test-only when no compile root reaches it.
      boolean test = !reach.get(ga).contains("compile");
      sb.append("    <dependency><groupId>").append(c[0]).append("</groupId><artifactId>").append(c[1])
          .append("</artifactId><version>").append(versions.get(ga)).append("</version>")
          .append(i.ext.equals("jar") ? "" : "<type>" + i.ext + "</type>")
          .append(test ? "<scope>test</scope>" : "")
          .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
    }
    String p = Files.readString(pom);
    // Group 1 is the begin marker, which may carry extra text, plus its newline. Group 2 is the
    // old block, and group 3 is the end marker with its indentation. The begin marker is kept
    // verbatim and the end marker is rewritten with four spaces.
    Matcher m = Pattern.compile("(<!-- android-deps:begin[^>]*-->\\n)(.*?)([ \\t]*<!-- android-deps:end -->)", Pattern.DOTALL).matcher(p);
    if (!m.find()) throw new IllegalStateException("markers not found in " + pom);
    Files.writeString(pom, p.substring(0, m.start(2)) + sb + "    <!-- android-deps:end -->" + p.substring(m.end(3)));
    System.out.println("locked " + n + " artifacts into " + pom);
  }

  /**
   * Entry point for a root: the walk starts without any inherited exclusions.
   */
  static void walk(String ga, String scope, Map<String, String> versions, Map<String, Set<String>> reach) throws Exception {
    walk(ga, scope, versions, reach, Set.of());
  }

  static void walk(String ga, String scope, Map<String, String> versions, Map<String, Set<String>> reach, Set<String> excl) throws Exception {
    // The reach entry is created before the scope check, so every visited module appears in reach
    // even when the walk returns at once.
    Set<String> s = reach.computeIfAbsent(ga, k -> new HashSet<>());
    // Stops revisits and cycles per scope. A module reached again along another path is not
    // re-walked, even when that path carries different exclusions.
    if (!s.add(scope)) return;
    for (Dep d : info(ga, versions.get(ga)).deps) {
      if (excluded(excl, d.ga)) continue;
      // Raising before recursing means the recursive info call already sees the highest version
      // met so far in this pass.
      raise(versions, d.ga, d.version);
      // A "*:*" exclusion keeps the module itself in reach but never expands its own dependencies.
      if (d.excludes.contains("*:*")) { reach.computeIfAbsent(d.ga, k -> new HashSet<>()).add(scope); continue; }
      // Exclusions accumulate along the path, so an exclusion declared high up also filters deeper
      // levels.
      Set<String> e = new HashSet<>(excl);
      e.addAll(d.excludes);
      walk(d.ga, scope, versions, reach, e);
    }
  }

  /**
   * Matches an exact "g:m", a group wildcard "g:*" or a module wildcard "*:m"; for example "g:*"
   * excludes both "g:a" and "g:b".
   */
  static boolean excluded(Set<String> excl, String ga) {
    return excl.contains(ga) || excl.contains(ga.substring(0, ga.indexOf(':')) + ":*") || excl.contains("*:" + ga.substring(ga.indexOf(':') + 1));
  }

  // ------------------------------------------------------------------ metadata
  static Info info(String ga, String v) throws Exception {
    String key = ga + ":" + v;
    Info i = cache.get(key);
    if (i != null) return i;
    // fetch returns null when the .module file is not published, and only then is the POM used.
    String module = fetch(ga, v, "module");
    i = module != null ? fromModule(ga, v, module) : fromPom(ga, v);
    cache.put(key, i);
    return i;
  }

  @SuppressWarnings("unchecked")
  static Info fromModule(String ga, String v, String text) throws Exception {
    Map<String, Object> json = (Map<String, Object>) new Json(text).value();
    Map<String, Object> best = null;
    int bestScore = -1;
    // Only java-runtime library variants without a docs type are candidates. androidJvm or an
    // android environment scores 3, jvm scores 2, no platform attribute scores 1, and other
    // platforms score -1. Such a -1 variant never wins, and on equal scores the first variant is
    // kept.
    for (Object o : (List<Object>) json.get("variants")) {
      Map<String, Object> var = (Map<String, Object>) o;
      Map<String, Object> at = (Map<String, Object>) var.getOrDefault("attributes", Map.of());
      if (!"java-runtime".equals(at.get("org.gradle.usage"))) continue;
      Object cat = at.get("org.gradle.category");
      if (cat != null && !"library".equals(cat)) continue;
      if (at.containsKey("org.gradle.docstype")) continue;
      Object plat = at.get("org.jetbrains.kotlin.platform.type"), env = at.get("org.gradle.jvm.environment");
      int score = "androidJvm".equals(plat) || "android".equals(env) ? 3 : "jvm".equals(plat) ? 2 : plat == null ? 1 : -1;
      if (score > bestScore) { best = var; bestScore = score; }
    }
    if (best == null) return new Info(List.of(), List.of(), null); // e.g. kotlin-stdlib-common 2.x: metadata only
    List<Dep> deps = new ArrayList<>(), cons = new ArrayList<>();
    // The dependency list then holds only the redirect target, and ext is null, so the root module
    // itself is not written.
    Map<String, Object> avail = (Map<String, Object>) best.get("available-at");
    if (avail != null) { // KMP root: the classes live in another module
      deps.add(new Dep(avail.get("group") + ":" + avail.get("module"), (String) avail.get("version")));
      return new Info(deps, cons, null);
    }
    Map<String, String> platform = new HashMap<>(); // versions from BOMs (org.gradle.category=platform)
    for (Object o : (List<Object>) best.getOrDefault("dependencies", List.of())) {
      Map<String, Object> d = (Map<String, Object>) o;
      Map<String, Object> at = (Map<String, Object>) d.getOrDefault("attributes", Map.of());
      // String.valueOf turns a missing category into "null", which does not end with "platform".
      // This first loop only gathers BOM versions for the loop below.
      if (String.valueOf(at.get("org.gradle.category")).endsWith("platform"))
        platform.putAll(bom(d.get("group") + ":" + d.get("module"), version(d)));
    }
    for (String k : List.of("dependencies", "dependencyConstraints")) {
      for (Object o : (List<Object>) best.getOrDefault(k, List.of())) {
        Map<String, Object> d = (Map<String, Object>) o;
        Map<String, Object> at = (Map<String, Object>) d.getOrDefault("attributes", Map.of());
        // BOM entries were consumed above and are not added as dependencies or constraints.
        if (String.valueOf(at.get("org.gradle.category")).endsWith("platform")) continue;
        String dga = d.get("group") + ":" + d.get("module");
        String x = version(d);
        if (x == null) x = platform.get(dga);
        // A dependency with no declared version and no BOM version is warned about and dropped.
        if (x == null) { System.err.println("warning: no version for " + dga + " (from " + ga + ":" + v + ")"); continue; }
        Set<String> ex = new HashSet<>();
        for (Object e : (List<Object>) d.getOrDefault("excludes", List.of())) {
          Map<String, Object> em = (Map<String, Object>) e;
          ex.add(em.get("group") + ":" + em.get("module"));
        }
        (k.equals("dependencies") ? deps : cons).add(new Dep(dga, x, ex));
      }
    }
    // Any .aar file wins regardless of order, and "jar" is only taken when nothing was set yet;
    // files [x.jar, x.aar] give "aar".
    String ext = null;
    for (Object o : (List<Object>) best.getOrDefault("files", List.of())) {
      String url = (String) ((Map<String, Object>) o).get("url");
      if (url.endsWith(".aar")) ext = "aar";
      else if (url.endsWith(".jar") && ext == null) ext = "jar";
    }
    return new Info(deps, cons, ext);
  }

  @SuppressWarnings("unchecked")
  static String version(Map<String, Object> d) {
    // The version is taken from "strictly", else "requires", else "prefers", and then reduced by
    // plainVersion.
    Map<String, Object> ver = (Map<String, Object>) d.get("version");
    if (ver == null) return null;
    Object x = ver.getOrDefault("strictly", ver.getOrDefault("requires", ver.get("prefers")));
    return x == null ? null : plainVersion((String) x);
  }

  @SuppressWarnings("unchecked")
  static Map<String, String> bom(String ga, String v) throws Exception { // constraints of a platform / BOM
    Map<String, String> r = new HashMap<>();
    String module = fetch(ga, v, "module");
    if (module != null) {
      Map<String, Object> json = (Map<String, Object>) new Json(module).value();
      for (Object o : (List<Object>) json.get("variants"))
        for (Object c : (List<Object>) ((Map<String, Object>) o).getOrDefault("dependencyConstraints", List.of())) {
          Map<String, Object> d = (Map<String, Object>) c;
          String x = version(d);
          if (x != null) r.put(d.get("group") + ":" + d.get("module"), x);
        }
      return r;
    }
    String pom = fetch(ga, v, "pom");
    Matcher dm = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(pom == null ? "" : pom);
    while (dm.find()) {
      String ver = tag(dm.group(1), "version");
      if (ver != null && !ver.contains("$")) r.put(tag(dm.group(1), "groupId") + ":" + tag(dm.group(1), "artifactId"), ver);
    }
    return r;
  }

  static Info fromPom(String ga, String v) throws Exception {
    String pom = fetch(ga, v, "pom");
    if (pom == null) throw new IllegalStateException("no POM for " + ga + ":" + v);
    // Removing these sections leaves only direct dependencies, so managed versions, plugin
    // dependencies and profile-only dependencies are not read as dependencies.
    String body = pom.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "")
        .replaceAll("(?s)<build>.*?</build>", "").replaceAll("(?s)<profiles>.*?</profiles>", "").replaceAll("(?s)<reporting>.*?</reporting>", "");
    Matcher pk = Pattern.compile("<packaging>\\s*([^<\\s]+)\\s*</packaging>").matcher(body);
    String packaging = pk.find() ? pk.group(1) : "jar";
    List<Dep> deps = new ArrayList<>();
    Matcher dm = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(body);
    while (dm.find()) {
      String d = dm.group(1);
      String scope = tag(d, "scope"), optional = tag(d, "optional"), ver = tag(d, "version");
      // Dependencies without a version, for example those managed by a parent, and property-based
      // versions are skipped instead of resolved.
      if ("test".equals(scope) || "provided".equals(scope) || "system".equals(scope) || "true".equals(optional) || ver == null || ver.contains("$")) continue;
      deps.add(new Dep(tag(d, "groupId") + ":" + tag(d, "artifactId"), plainVersion(ver)));
    }
    // Packaging "pom" gives null; any packaging other than "aar" is treated as "jar".
    String ext = packaging.equals("aar") ? "aar" : packaging.equals("pom") ? null : "jar";
    return new Info(deps, List.of(), ext);
  }

  static String tag(String s, String t) {
    // Returns only the first occurrence, trimmed, so in a POM body the first matching tag anywhere
    // in the text wins.
    Matcher m = Pattern.compile("<" + t + ">\\s*([^<]*?)\\s*</" + t + ">").matcher(s);
    return m.find() ? m.group(1) : null;
  }

  static String plainVersion(String v) { // [1.2.3] or [1.2.3,1.2.3] or [1.0,) -> lower bound
    v = v.trim();
    // Only a leading bracket or parenthesis triggers the lower-bound cut; "1.2 " is just trimmed.
    if (v.startsWith("[") || v.startsWith("(")) v = v.substring(1).split(",")[0].replace("]", "").replace(")", "").trim();
    return v;
  }

  static String fetch(String ga, String v, String ext) throws Exception {
    String[] c = ga.split(":");
    // Standard Maven layout: for "a.b:c" version 1.0 and ext "module" this is
    // "a/b/c/1.0/c-1.0.module".
    String rel = c[0].replace('.', '/') + "/" + c[1] + "/" + v + "/" + c[1] + "-" + v + "." + ext;
    Path local = localRepo.resolve(rel);
    // A local file always wins; it is never refreshed or checked against the remote.
    if (Files.exists(local)) return Files.readString(local);
    // The marker sits beside the would-be file, so a 404 answered once is not requested again
    // until the marker is deleted.
    Path miss = local.resolveSibling(local.getFileName() + ".lockmiss");
    if (Files.exists(miss)) return null;
    HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(remote + "/" + rel)).GET().build(), HttpResponse.BodyHandlers.ofString());
    // The directory is created before the status check so that the miss marker can be written.
    Files.createDirectories(local.getParent());
    if (r.statusCode() == 404) { Files.writeString(miss, ""); return null; } // remembered: not published
    // Any status other than 200 or 404 aborts the run, and nothing is cached for it.
    if (r.statusCode() != 200) throw new IOException("HTTP " + r.statusCode() + " for " + rel);
    Files.writeString(local, r.body());
    return r.body();
  }

  static String defaultRepoUrl() throws Exception { // the <url> of "central" in Maven's super POM
    // The Maven home comes from the maven.home property, else the default path. The first lib jar
    // named maven-model-builder supplies the super POM, whose first http(s) <url> is returned.
    Path mavenHome = Paths.get(System.getProperty("maven.home", "/usr/share/maven"));
    try (Stream<Path> s = Files.list(mavenHome.resolve("lib"))) {
      Path jar = s.filter(p -> p.getFileName().toString().startsWith("maven-model-builder")).findFirst().orElseThrow();
      try (var z = new java.util.zip.ZipFile(jar.toFile())) {
        String sp = new String(z.getInputStream(z.getEntry("org/apache/maven/model/pom-4.0.0.xml")).readAllBytes());
        Matcher m = Pattern.compile("<url>(https?://[^<]+)</url>").matcher(sp);
        if (!m.find()) throw new IllegalStateException("no repository url in super POM");
        return m.group(1);
      }
    }
  }

  /**
   * Versions only grow: the first sighting stores v, and later calls keep the maximum, unless a
   * forced version overrides both.
   */
  static void raise(Map<String, String> versions, String ga, String v) {
    String f = forcedVersion(ga);
    versions.put(ga, f != null ? f : versions.containsKey(ga) ? max(versions.get(ga), v) : v);
  }

  static String max(String a, String b) { return cmp(a, b) >= 0 ? a : b; }

  /**
   * Parts are split on dots and hyphens and compared pairwise. Numbers compare numerically, so
   * "1.10" is greater than "1.9", and a number beats a qualifier. A missing part loses to a number
   * but beats a qualifier, and two qualifiers compare as strings, so "1.0-beta01" is greater than
   * "1.0-alpha02".
   */
  static int cmp(String a, String b) {
    String[] x = a.split("[.\\-]"), y = b.split("[.\\-]");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
      if (p.equals(q)) continue;
      boolean pn = p.matches("\\d+"), qn = q.matches("\\d+");
      if (pn && qn) return Long.compare(Long.parseLong(p), Long.parseLong(q));
      if (p.isEmpty()) return qn ? -1 : 1;   // 1.0 < 1.0.1, but 1.0 > 1.0-alpha
      if (q.isEmpty()) return pn ? 1 : -1;
      if (pn) return 1;
      if (qn) return -1;
      return p.compareTo(q);
    }
    return 0;
  }

  // ------------------------------------------------------------------ minimal JSON reader
  static final class Json {
    /**
     * The cursor i is shared by value, str and ws, which parse the text in one recursive
     * left-to-right pass.
     */
    final String s; int i;
    Json(String s) { this.s = s; }
    Object value() {
      ws();
      char c = s.charAt(i);
      if (c == '{') { i++; Map<String, Object> m = new LinkedHashMap<>(); ws();
        if (s.charAt(i) == '}') { i++; return m; }
        // After each key, i++ steps over the colon. After each value, the separator character is
        // consumed: "}" ends the object and anything else continues.
        while (true) { ws(); String k = str(); ws(); i++; m.put(k, value()); ws(); if (s.charAt(i++) == '}') return m; } }
      if (c == '[') { i++; List<Object> l = new ArrayList<>(); ws();
        if (s.charAt(i) == ']') { i++; return l; }
        while (true) { l.add(value()); ws(); if (s.charAt(i++) == ']') return l; } }
      if (c == '"') return str();
      // Bare tokens run up to a delimiter. true and false become Boolean, null becomes null, and
      // numbers stay strings.
      int st = i;
      while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
      String t = s.substring(st, i);
      return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : t.equals("null") ? null : (Object) t;
    }
    String str() {
      StringBuilder b = new StringBuilder();
      i++;
      while (true) {
        char c = s.charAt(i++);
        if (c == '"') return b.toString();
        if (c == '\\') { char e = s.charAt(i++);
          switch (e) { case 'n' -> b.append('\n'); case 't' -> b.append('\t'); case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; } default -> b.append(e); }
        } else b.append(c);
      }
    }
    void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
  }
}
