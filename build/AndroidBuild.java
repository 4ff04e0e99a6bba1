// Android resource + AAR step for a Maven build without the Android SDK.
// Run by exec-maven-plugin (phase generate-sources) as a JDK single-file program:
//   java build/AndroidBuild.java --key=value ...
// It
//   1. unpacks every AAR's classes.jar (and libs/*.jar) into target/classes (compile/runtime AARs)
//      or target/test-classes (test-only AARs), so javac, kotlinc and surefire see them;
//   2. copies every AAR's res/ to target/android/aar-res/<aar>/res and rewrites the AAPT2-only
//      constructs that Debian's aapt 10 (AAPT1) rejects: <id name=..>, <macro> (inlined),
//      format= on android: attrs in declare-styleable, <dimen>30%</dimen>, forward @id/ references;
//   3. builds a tiny "android" extension package (package id 0x01) that declares the framework
//      resources newer than API 29 which the AARs use (android:lStar, @android:color/system_*),
//      with their real ids taken from android-all's android.R classes;
//   3b. pins a type id for every resource type that res/values/public.xml leaves unpinned
//      (AAPT1 aborts "First type is not attr!" if type 0x01 holds anything but attr);
//   3c. writes a test manifest: the app manifest plus the components of test-only AARs;
//   4. links app res + AAR res with aapt against ext.apk + framework-res.apk (API 29) into
//      target/android/resources.ap_, honouring res/values/public.xml (pinned ids);
//   5. writes R.java for the app package (and the --extra-packages), for every AAR package (from the AAR's R.txt,
//      with the ids of this link) into target/generated-sources/aapt;
//   6. writes com/android/tools/test_config.properties into target/test-classes so Robolectric
//      (binary resources mode) loads resources.ap_.
// Output of aapt goes to target/android/aapt.log; set ANDROID_BUILD_VERBOSE=1 for a one-line summary.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
  static Map<String, String> opt = new HashMap<>();
  static Path out;

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      opt.put(a.substring(2, i), a.substring(i + 1));
    }
    out = Paths.get(opt.get("out"));
    Files.createDirectories(out);
    List<Path> aarMain = readList(Paths.get(opt.get("aar-main")));
    List<Path> aarAll = readList(Paths.get(opt.get("aar-all")));
    Path manifest = Paths.get(opt.get("manifest"));
    Path appRes = Paths.get(opt.get("res"));
    Path classes = Paths.get(opt.get("classes"));
    Path testClasses = Paths.get(opt.get("test-classes"));
    Path rSources = Paths.get(opt.get("r-sources"));
    // --assets: a laid-out assets folder (default: src/main/assets beside the manifest)
    Path assets = opt.containsKey("assets") ? Paths.get(opt.get("assets")) : manifest.getParent().resolve("assets");

    String stamp = stamp(aarAll, aarMain, manifest, appRes, assets);
    Path stampFile = out.resolve("stamp.txt");
    Path classesMarker = classes.resolve("META-INF/aar-classes.stamp");
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(classesMarker) && Files.exists(cfg) && Files.isDirectory(rSources)) {
      return; // up to date
    }
    long t0 = System.currentTimeMillis();
    deleteTree(out.resolve("aar-res"));
    deleteTree(rSources);

    // 1 + 2: unpack AARs
    Set<Path> mainSet = new HashSet<>(aarMain);
    List<Aar> aars = new ArrayList<>();
    for (Path p : aarAll) {
      Aar a = unpackAar(p, mainSet.contains(p) ? classes : testClasses, !mainSet.contains(p));
      aars.add(a);
    }
    Files.createDirectories(classesMarker.getParent());
    Files.writeString(classesMarker, stamp);

    // 2b: AAPT1 compatibility rewrites
    Map<String, String> macros = new HashMap<>();
    for (Aar a : aars) if (a.res != null) collectMacros(a.res, macros);
    List<Path> resDirs = new ArrayList<>();
    resDirs.add(appRes);
    for (Aar a : aars) if (a.res != null) { sanitize(a.res, macros); resDirs.add(a.res); }

    // 3: framework extension package for resources newer than API 29
    Path ext = buildExtPackage(resDirs);
    // 3b: give every resource type a fixed type id (AAPT1 needs attr at 0x01 or 0x01 left empty)
    resDirs.add(1, buildTypePins(resDirs));

    // 3c: test manifest = app manifest + the components that test-only AARs declare
    //     (e.g. ui-test-manifest's ComponentActivity, which createComposeRule() launches)
    manifest = mergeTestManifest(manifest, aars);

    // 4: link
    Path apk = out.resolve("resources.ap_");
    Files.deleteIfExists(apk);
    Files.createDirectories(out.resolve("aapt-r"));
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", ext.toString(), "-I", opt.get("framework-res"),
        "-m", "-J", out.resolve("aapt-r").toString(), // R.txt is only written together with R.java
        "--output-text-symbols", out.toString(), "-F", apk.toString()));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    run(cmd, out.resolve("aapt.log"));

    // 5: R classes
    Map<String, String> symbols = new LinkedHashMap<>(); // "type name" -> "int ..." line
    List<String> appLines = Files.readAllLines(out.resolve("R.txt"));
    for (String l : appLines) symbols.put(key(l), l);
    String appPkg = packageOf(manifest);
    writeR(rSources, appPkg, appLines);
    Set<String> done = new HashSet<>(Set.of(appPkg));
    // packages under which the app's own code also names its R (same fields and values)
    for (String x : opt.getOrDefault("extra-packages", "").split(","))
      if (!x.isBlank() && done.add(x)) writeR(rSources, x, appLines);
    // A library's R.txt also lists the resources of the versions it was built against; AGP keeps only
    // the symbols that exist in the final link, and so does this (the rest go to missing-symbols.txt).
    List<String> missingList = new ArrayList<>();
    for (Aar a : aars) {
      if (a.rTxt == null || !done.add(a.pkg)) continue;
      List<String> lines = new ArrayList<>();
      for (String l : Files.readAllLines(a.rTxt)) {
        if (l.isBlank()) continue;
        String v = symbols.get(key(l));
        if (v == null) { missingList.add(a.name + ": " + key(l)); continue; }
        lines.add(v);
      }
      writeR(rSources, a.pkg, lines);
    }
    Files.write(out.resolve("missing-symbols.txt"), missingList);
    int missing = missingList.size();

    // 6: Robolectric test config
    Files.createDirectories(cfg.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    p.setProperty("android_custom_package", appPkg);
    Path assetsDir = Files.isDirectory(assets) ? assets : Files.createDirectories(out.resolve("empty-assets"));
    p.setProperty("android_merged_assets", assetsDir.toAbsolutePath().toString());
    try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "written by build/AndroidBuild.java"); }

    Files.writeString(stampFile, stamp);
    if (System.getenv("ANDROID_BUILD_VERBOSE") != null)
      System.err.println("[android] " + aars.size() + " AARs, " + symbols.size() + " resources, "
          + (System.currentTimeMillis() - t0) + " ms" + (missing > 0 ? ", " + missing + " library symbols missing" : ""));
  }

  // ---------------------------------------------------------------- AARs
  record Aar(String name, String pkg, Path res, Path rTxt, String manifest, boolean testOnly) {}

  static Aar unpackAar(Path aar, Path classesDir, boolean testOnly) throws IOException {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = out.resolve("aar-res").resolve(name);
    Path res = null, rTxt = null;
    String pkg = null, manifestText = null;
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (InputStream in = z.getInputStream(e)) { unzipClasses(in, classesDir); }
        } else if (n.startsWith("res/")) {
          Path t = dir.resolve(n);
          Files.createDirectories(t.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
          res = dir.resolve("res");
        } else if (n.equals("R.txt")) {
          Files.createDirectories(dir);
          rTxt = dir.resolve("R.txt");
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, rTxt, StandardCopyOption.REPLACE_EXISTING); }
          if (Files.size(rTxt) == 0) rTxt = null;
        } else if (n.equals("AndroidManifest.xml")) {
          try (InputStream in = z.getInputStream(e)) {
            manifestText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifestText);
            if (m.find()) pkg = m.group(1);
          }
        }
      }
    }
    return new Aar(name, pkg, res, rTxt, manifestText, testOnly);
  }

  static void unzipClasses(InputStream jar, Path dest) throws IOException {
    ZipInputStream zin = new ZipInputStream(jar);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")
          || n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
      Path t = dest.resolve(n).normalize();
      if (!t.startsWith(dest)) continue;
      Files.createDirectories(t.getParent());
      Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  static Path mergeTestManifest(Path appManifest, List<Aar> aars) throws IOException {
    String app = Files.readString(appManifest), pkg = packageOf(appManifest);
    StringBuilder extra = new StringBuilder();
    Pattern body = Pattern.compile("<application(?:\\s[^>]*)?(?<!/)>(.*?)</application>", Pattern.DOTALL);
    for (Aar a : aars) {
      if (!a.testOnly || a.manifest == null) continue;
      Matcher m = body.matcher(a.manifest.replaceAll("(?s)<!--.*?-->", ""));
      if (!m.find() || m.group(1).isBlank()) continue;
      extra.append("    <!-- from ").append(a.name).append(" -->\n").append(m.group(1)
          .replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "").replace("${applicationId}", pkg).strip()).append("\n");
    }
    Path merged = out.resolve("AndroidManifest.xml");
    int i = app.lastIndexOf("</application>");
    Files.writeString(merged, extra.length() == 0 || i < 0 ? app : app.substring(0, i) + extra + "  " + app.substring(i));
    return merged;
  }

  // ---------------------------------------------------------------- AAPT2 -> AAPT1 rewrites
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(res)) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = MACRO.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  static void sanitize(Path res, Map<String, String> macros) throws IOException {
    for (Path f : xmlFiles(res)) {
      String s = Files.readString(f), o = s;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      if (values) {
        s = MACRO.matcher(s).replaceAll("");
        // <id name="x"/>  ->  <item type="id" name="x"/>
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // <dimen>30%</dimen>: AAPT1 says "Fraction types not allowed" unless the item says format="fraction"
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>",
            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // <attr name="android:foo" format="..."/> inside declare-styleable: AAPT1 says "already defined"
        Matcher m = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        m.appendTail(sb);
        s = sb.toString();
      }
      if (!values) {
        // AAPT1 rejects forward references (@id/x used above the @+id/x that creates it): @+id/ is always valid
        s = s.replaceAll("\"@id/", "\"@+id/");
      }
      if (s.contains("@macro/")) {
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
          Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
          StringBuilder sb = new StringBuilder();
          while (m.find()) {
            String v = macros.get(m.group(1));
            if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + f);
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
          }
          m.appendTail(sb);
          s = sb.toString();
        }
      }
      if (!s.equals(o)) Files.writeString(f, s);
    }
  }

  // ---------------------------------------------------------------- framework extension package
  static final Pattern[] FW_REFS = {
      Pattern.compile("@android:([a-z]+)/([A-Za-z0-9_.]+)"),
      Pattern.compile("\\?android:(?:attr/)?([A-Za-z0-9_]+)"),
      Pattern.compile("\\bandroid:([A-Za-z0-9_]+)\\s*="),
      Pattern.compile("<(?:attr|item)\\s+name=\"android:([A-Za-z0-9_]+)\""),
  };
  static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");

  static Path buildExtPackage(List<Path> resDirs) throws Exception {
    Set<String> refs = new TreeSet<>();
    for (Path r : resDirs) for (Path f : xmlFiles(r)) {
      String s = Files.readString(f);
      for (int i = 0; i < FW_REFS.length; i++) {
        Matcher m = FW_REFS[i].matcher(s);
        while (m.find()) refs.add(i == 0 ? m.group(1) + "/" + m.group(2) : "attr/" + m.group(1));
      }
    }
    // what API 29's framework-res has
    Set<String> have = new HashSet<>();
    Process pr = new ProcessBuilder("aapt", "dump", "resources", opt.get("framework-res")).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[^:]+):");
    try (BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()))) {
      for (String l; (l = br.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) have.add(m.group(1)); }
    }
    pr.waitFor();
    // what android-all (the SDK Robolectric runs) declares, with ids
    Map<String, Integer> sdk = new HashMap<>();
    try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(opt.get("android-all")).toUri().toURL()}, null)) {
      for (String type : List.of("attr", "color", "dimen", "drawable", "id", "string", "style", "integer", "bool", "layout", "anim", "interpolator", "array", "fraction", "mipmap", "raw", "xml", "plurals", "transition", "animator", "font")) {
        Class<?> c;
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        for (var f : c.getFields()) if (f.getType() == int.class) sdk.put(type + "/" + f.getName(), f.getInt(null));
      }
    }
    StringBuilder defs = new StringBuilder(), pub = new StringBuilder();
    int n = 0;
    for (String r : refs) {
      String type = r.substring(0, r.indexOf('/')), name = r.substring(r.indexOf('/') + 1);
      if (have.contains(r) || have.contains(type + "/" + name.replace('_', '.'))) continue;
      Integer id = sdk.get(type + "/" + name.replace('.', '_'));
      if (id == null) continue; // not a public framework name: let aapt report it
      n++;
      switch (type) {
        case "attr" -> defs.append("  <attr name=\"").append(name).append('"')
            .append(ATTR_FORMATS.containsKey(name) ? " format=\"" + ATTR_FORMATS.get(name) + "\"" : "").append("/>\n");
        case "color" -> defs.append("  <color name=\"").append(name).append("\">#00000000</color>\n");
        case "dimen" -> defs.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
        case "string" -> defs.append("  <string name=\"").append(name).append("\"></string>\n");
        case "style" -> defs.append("  <style name=\"").append(name).append("\"/>\n");
        case "integer" -> defs.append("  <integer name=\"").append(name).append("\">0</integer>\n");
        case "bool" -> defs.append("  <bool name=\"").append(name).append("\">false</bool>\n");
        default -> defs.append("  <item type=\"").append(type).append("\" name=\"").append(name).append("\">#00000000</item>\n");
      }
      pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
    }
    Path dir = out.resolve("android-ext");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    Files.writeString(dir.resolve("res/values/ext.xml"), "<resources>\n" + defs + pub + "</resources>\n");
    Path apk = out.resolve("android-ext.apk");
    Files.deleteIfExists(apk);
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()), out.resolve("aapt-ext.log"));
    return apk;
  }

  // ---------------------------------------------------------------- type pins
  static final Pattern PUBLIC = Pattern.compile("<public\\s[^>]*type=\"([a-z]+)\"[^>]*id=\"0x7f([0-9a-fA-F]{2})[0-9a-fA-F]{4}\"");
  static final Pattern VALUE_DEF = Pattern.compile("<(bool|color|dimen|drawable|fraction|integer|string|style|plurals|array|string-array|integer-array|attr)\\b[^>]*?\\bname=\"([^\":]+)\"");
  static final Pattern ITEM_DEF = Pattern.compile("<item\\b(?=[^>]*\\btype=\"([a-z]+)\")(?=[^>]*\\bname=\"([^\":]+)\")");
  static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

  /**
   * AAPT1 numbers types in order of first appearance unless res/values/public.xml pins them, and
   * it aborts ("First type is not attr!") when type 0x01 holds anything but attr. When the app pins
   * attr elsewhere (0x04 here), every other type must be pinned too so that 0x01 stays empty:
   * this writes one public entry (index 0) per type the app's public.xml leaves unpinned.
   */
  static Path buildTypePins(List<Path> resDirs) throws IOException {
    Map<String, Integer> pinned = new TreeMap<>();
    for (Path f : xmlFiles(resDirs.get(0))) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = PUBLIC.matcher(Files.readString(f));
      while (m.find()) pinned.put(m.group(1), Integer.parseInt(m.group(2), 16));
    }
    Map<String, String> sample = new TreeMap<>(); // type -> smallest name
    for (Path r : resDirs) {
      try (Stream<Path> st = Files.walk(r)) {
        for (Path f : st.filter(Files::isRegularFile).collect(Collectors.toList())) {
          String dir = f.getParent().getFileName().toString(), base = dir.split("-")[0];
          String file = f.getFileName().toString();
          if (!base.equals("values")) sample.merge(base, file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')), AndroidBuild::min);
          if (!file.endsWith(".xml")) continue;
          String s = Files.readString(f);
          if (base.equals("values")) {
            Matcher m = VALUE_DEF.matcher(s);
            while (m.find()) sample.merge(m.group(1).endsWith("array") ? "array" : m.group(1), m.group(2), AndroidBuild::min);
            m = ITEM_DEF.matcher(s);
            while (m.find()) sample.merge(m.group(1), m.group(2), AndroidBuild::min);
          }
          Matcher m = NEW_ID.matcher(s);
          while (m.find()) sample.merge("id", m.group(1), AndroidBuild::min);
        }
      }
    }
    Set<Integer> used = new HashSet<>(pinned.values());
    StringBuilder sb = new StringBuilder("<resources>\n");
    if (!pinned.containsKey("attr") && sample.containsKey("attr")) { pinned.put("attr", 1); used.add(1); emitPin(sb, "attr", sample.get("attr"), 1); }
    int next = 2;
    for (var e : sample.entrySet()) {
      if (pinned.containsKey(e.getKey())) continue;
      while (used.contains(next)) next++;
      used.add(next);
      emitPin(sb, e.getKey(), e.getValue(), next);
    }
    sb.append("</resources>\n");
    Path dir = out.resolve("type-pins");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("values"));
    Files.writeString(dir.resolve("values/type_pins.xml"), sb.toString());
    return dir;
  }

  static void emitPin(StringBuilder sb, String type, String name, int typeId) {
    sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", type, name, typeId));
  }

  static String min(String a, String b) { return a.compareTo(b) <= 0 ? a : b; }

  // ---------------------------------------------------------------- R.java
  static String key(String rTxtLine) {
    String[] t = rTxtLine.trim().split("\\s+");
    return t[1] + " " + t[2]; // "type name"
  }

  static void writeR(Path root, String pkg, List<String> lines) throws IOException {
    Map<String, StringBuilder> byType = new TreeMap<>();
    for (String l : lines) {
      String[] t = l.trim().split("\\s+", 4);
      StringBuilder sb = byType.computeIfAbsent(t[1], k -> new StringBuilder());
      if (t[0].equals("int[]")) {
        String v = t[3].replace("{", "").replace("}", "").trim();
        sb.append("    public static final int[] ").append(t[2]).append(" = { ").append(v).append(" };\n");
      } else {
        sb.append("    public static final int ").append(t[2]).append(" = ").append(t[3]).append(";\n");
      }
    }
    StringBuilder src = new StringBuilder("/* generated by build/AndroidBuild.java from aapt's R.txt */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (var e : byType.entrySet())
      src.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
    src.append("}\n");
    Path f = root.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, src);
  }

  // ---------------------------------------------------------------- helpers
  static String packageOf(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  static List<Path> readList(Path f) throws IOException {
    String s = Files.readString(f).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  static List<Path> xmlFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().collect(Collectors.toList());
    }
  }

  static void run(List<String> cmd, Path log) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(Files.readString(log));
      throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd));
    }
  }

  static String stamp(List<Path> aarAll, List<Path> aarMain, Path manifest, Path res, Path assets) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    List<Path> files = new ArrayList<>(aarAll);
    files.add(manifest);
    try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
    if (Files.isDirectory(assets))
      try (Stream<Path> s = Files.walk(assets)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
    for (Path f : files) {
      md.update(f.toString().getBytes(StandardCharsets.UTF_8));
      if (Files.isRegularFile(f)) md.update((Files.size(f) + ":" + Files.getLastModifiedTime(f).toMillis()).getBytes());
    }
    md.update(aarMain.toString().getBytes(StandardCharsets.UTF_8));
    md.update(String.join(",", new TreeMap<>(opt).toString()).getBytes(StandardCharsets.UTF_8));
    Path self = Paths.get(opt.getOrDefault("basedir", ".")).resolve("build/AndroidBuild.java");
    if (Files.exists(self)) md.update(Files.readAllBytes(self));
    return HexFormat.of().formatHex(md.digest());
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
