// The build's resource step (run by Maven as a single-file Java program): unzips the aars that Maven resolved,
// puts their classes into target/classes, merges their manifests into the app's, runs one aapt v1 package over
// the app's res and the libraries' res, and writes com.quatalix.R plus an R for each library package.
// Arguments: <aars.txt> <src/main> <framework-res.apk> <build dir>
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Only static steps. main runs them in a fixed order: the up-to-date check, aar extraction into
 * target/classes, the manifest merge, aapt, R generation for each library, and finally the stamp.
 */
public class AndroidResources {
    /**
     * This is the android XML namespace. Every getAttributeNS and setAttributeNS call uses it, and
     * those calls find attributes only because parse builds namespace-aware documents.
     */
    static final String A = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // All four arguments are required in this order; running with fewer throws
        // ArrayIndexOutOfBoundsException before any work is done.
        Path aarList = Paths.get(args[0]), main = Paths.get(args[1]), framework = Paths.get(args[2]), build = Paths.get(args[3]);
        Path work = build.resolve("android"), classes = build.resolve("classes"), gen = build.resolve("generated-sources/android-r");
        Path apk = build.resolve("resources.ap_"), stamp = work.resolve("inputs.stamp");
        List<Path> aars = new ArrayList<>();
        // A missing aars.txt counts as an empty list. The text is split on the platform path
        // separator, and empty pieces are skipped, so an empty or whitespace-only file yields no
        // aars.
        String list = Files.exists(aarList) ? Files.readString(aarList).trim() : "";
        for (String s : list.split(File.pathSeparator)) if (!s.isEmpty()) aars.add(Paths.get(s));

        // The aars enter the hash only through the path text of the list. The app's res, assets
        // and manifest, and this script, enter it through their path, size and modification time.
        String hash = hash(list, main);
        // All four conditions must hold to skip the run. The stamp is written only after
        // everything else succeeds, so a run that throws leaves an old or absent stamp and the
        // next build redoes the work.
        if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(hash) && Files.exists(gen)) {
            System.out.println("android resources up to date");
            return;
        }
        // Both trees are cleared so that an aar or library package dropped from the list leaves no
        // extracted directory or R.java behind.
        deleteTree(work.resolve("aars"));
        deleteTree(gen);
        Files.createDirectories(work);
        Files.createDirectories(gen);

        // classes of the aars -> target/classes (the previous extraction is removed first)
        Path record = classes.resolve("META-INF/android-resources.files");
        // The record lists every file copied from aar jars by the previous run. Deleting those
        // files first keeps classes of a removed library out of target/classes; emptied
        // directories stay.
        if (Files.exists(record)) for (String f : Files.readAllLines(record)) Files.deleteIfExists(classes.resolve(f));
        // A sorted set: an entry name found in several jars is recorded once, and the record file
        // comes out in a stable order.
        Set<String> extracted = new TreeSet<>();
        List<Path> dirs = new ArrayList<>();
        for (Path aar : aars) {
            // Each aar unpacks into a directory named after its file with the trailing .aar
            // removed; for example, foo-1.2.aar becomes aars/foo-1.2.
            Path dir = work.resolve("aars").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir);
            dirs.add(dir);
            List<Path> jars = new ArrayList<>();
            // classes.jar is handled first, then any jars under libs. Entries with the same name
            // in a later jar overwrite earlier ones through REPLACE_EXISTING.
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            for (Path jar : jars) try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    // Jar manifests are not copied, so no library's MANIFEST.MF ends up in
                    // target/classes.
                    if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                    Path out = classes.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    // Copying from the ZipInputStream reads only the current entry's bytes, up to
                    // the next entry.
                    Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                    extracted.add(e.getName());
                }
            }
        }
        Files.createDirectories(record.getParent());
        // The record is written even when it is empty, so the next run's cleanup step always finds
        // an up-to-date list.
        Files.write(record, extracted);

        // manifest: the app's, plus the libraries' components and permissions
        Document app = parse(main.resolve("AndroidManifest.xml"));
        Element root = app.getDocumentElement();
        String pkg = root.getAttribute("package");
        // Only the first application element is used; a manifest without one fails here with a
        // NullPointerException.
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Map<String, Element> components = new HashMap<>();
        // Components are keyed by their absolute class name, so the app's ".Main" and a library's
        // "com.quatalix.Main" count as the same component.
        for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) components.put(absolute(pkg, ((Element) n).getAttributeNS(A, "name")), (Element) n);
        Set<String> permissions = new HashSet<>();
        // Only uses-permission elements that are direct children of manifest are collected.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals("uses-permission")) permissions.add(((Element) n).getAttributeNS(A, "name"));
        // Maps each extracted aar directory to the package in its manifest; aars without a
        // manifest get no entry and therefore no R.
        Map<Path, String> packages = new LinkedHashMap<>();
        for (Path dir : dirs) {
            Path m = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lib = parse(m).getDocumentElement();
            String libPkg = lib.getAttribute("package");
            packages.put(dir, libPkg);
            for (Node n = lib.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                // Set.add returns false for a name already seen, so each permission is inserted
                // once, placed before application.
                if (e.getTagName().equals("uses-permission") && permissions.add(e.getAttributeNS(A, "name"))) {
                    root.insertBefore(app.importNode(e, true), application);
                } else if (e.getTagName().equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        // Meta-data sitting directly under a library's application is skipped;
                        // only its components are merged.
                        if (!(c instanceof Element) || ((Element) c).getTagName().equals("meta-data")) continue;
                        Element comp = (Element) c;
                        // Library names are resolved against the library's package, not the app's.
                        String name = absolute(libPkg, comp.getAttributeNS(A, "name"));
                        Element have = components.get(name);
                        if (have == null) {
                            Element copy = (Element) app.importNode(comp, true);
                            // The copy gets the absolute name; a relative ".Foo" would otherwise
                            // resolve against the app's package in the merged manifest.
                            copy.setAttributeNS(A, "android:name", name);
                            application.appendChild(copy);
                            components.put(name, copy);
                        } else {
                            for (Node md = comp.getFirstChild(); md != null; md = md.getNextSibling())
                                if (md instanceof Element && ((Element) md).getTagName().equals("meta-data")) have.appendChild(app.importNode(md, true));
                        }
                    }
                }
            }
        }
        // Runs after the merge, so ${applicationId} in imported library attributes is replaced by
        // the app's package as well.
        replaceApplicationId(root, pkg);
        Path manifest = work.resolve("AndroidManifest.xml");
        // The default Transformer writes the merged DOM without any reformatting.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(app), new StreamResult(manifest.toFile()));

        // one aapt run: the app's res first (it wins), then each library's
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", gen.toString(), "-F", apk.toString(),
                "--output-text-symbols", work.toString(), "-S", main.resolve("res").toString()));
        // Only aars that contain a res directory add a -S, in list order. With -m, aapt creates
        // the package directories under gen, and R.txt lands in work because of
        // --output-text-symbols.
        for (Path dir : dirs) if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        // Assets come from the app only; library assets are not packaged.
        if (Files.isDirectory(main.resolve("assets"))) { cmd.add("-A"); cmd.add(main.resolve("assets").toString()); }
        // Written so the exact command can be rerun by hand; the arguments are joined with spaces
        // and not quoted.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed aapt run stops the program before any library R.java or stamp is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // R of each library package: the symbols of its R.txt, with the values of the app's R
        Map<String, String> values = new HashMap<>();
        // R.txt lines have the form "type class name value"; a split limit of 4 keeps the value
        // whole. For example, "int[] styleable Foo { 0x7f010000, 0x7f010001 }" gives the key
        // "styleable Foo" and the value "{ 0x7f010000, 0x7f010001 }".
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], line);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Map.Entry<Path, String> e : packages.entrySet()) {
            Path rtxt = e.getKey().resolve("R.txt");
            // Libraries without R.txt are skipped. So is a library whose package equals the app's,
            // because aapt -J already wrote that R.
            if (!Files.exists(rtxt) || e.getValue().equals(pkg)) continue;
            Set<String> syms = byPackage.computeIfAbsent(e.getValue(), k -> new TreeSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Only symbols that also exist in the app's R.txt are kept, and lines with fewer
                // than four fields are ignored. The values come from the app's table, because the
                // ids in a library's own R.txt do not match the packaged ones.
                if (f.length == 4 && values.containsKey(f[1] + " " + f[2])) syms.add(f[1] + " " + f[2]);
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String sym : e.getValue()) {
                // The app's line supplies the fields: f[0] is int or int[], f[1] is the inner
                // class, f[2] the field name and f[3] the value.
                String[] f = values.get(sym).split(" ", 4);
                String v = f[3].trim();
                StringBuilder b = types.computeIfAbsent(f[1], k -> new StringBuilder());
                // An int[] value is R.txt's braced list, which Java accepts directly as an array
                // initializer.
                if (f[0].equals("int[]")) b.append("    public static final int[] ").append(f[2]).append(" = ").append(v).append(";\n");
                else b.append("    public static final int ").append(f[2]).append(" = ").append(v).append(";\n");
            }
            // Inner classes come out sorted by the TreeMap, and fields sorted by the TreeSet, so
            // regenerated files are byte-identical for the same inputs.
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            // For example, package com.example.lib is written to gen/com/example/lib/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, src.append("}\n").toString());
        }
        // Written last, as the marker that every step above succeeded.
        Files.writeString(stamp, hash);
    }

    /**
     * With pkg "com.a": ".Foo" becomes "com.a.Foo", "x.Bar" stays "x.Bar", "Baz" becomes
     * "com.a.Baz", and an empty name becomes "com.a.".
     */
    static String absolute(String pkg, String name) {
        return name.startsWith(".") ? pkg + name : name.contains(".") ? name : pkg + "." + name;
    }

    /**
     * Walks the element tree depth-first and rewrites attribute values only; text content is left
     * unchanged.
     */
    static void replaceApplicationId(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getValue().contains("${applicationId}")) a.setValue(a.getValue().replace("${applicationId}", pkg));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) replaceApplicationId((Element) n, pkg);
    }

    /**
     * Namespace awareness is required; without it, getAttributeNS(A, ...) would not find android:
     * attributes.
     */
    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    /**
     * Entries overwrite existing files, and parent directories are created as needed, even when
     * the zip has no directory entries.
     */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Sorting paths in reverse order puts children before their parents, so each directory is
     * already empty when it is deleted. A missing path is a no-op.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static String hash(String list, Path main) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset.
        md.update(list.getBytes());
        List<Path> inputs = new ArrayList<>();
        for (String d : new String[]{"res", "assets"}) if (Files.isDirectory(main.resolve(d))) try (Stream<Path> s = Files.walk(main.resolve(d))) {
            s.filter(Files::isRegularFile).forEach(inputs::add);
        }
        inputs.add(main.resolve("AndroidManifest.xml"));
        // With main "src/main", the sibling is "src/../build/AndroidResources.java", which
        // normalizes to "build/AndroidResources.java".
        inputs.add(main.resolveSibling("../build/AndroidResources.java").normalize());
        // Sorting makes the hash independent of the order in which Files.walk returns files.
        Collections.sort(inputs);
        // Inputs that do not exist are skipped. Touching a file, or changing its size, changes the
        // hash even when its content is unchanged.
        for (Path f : inputs) if (Files.exists(f)) md.update((f + " " + Files.size(f) + " " + Files.getLastModifiedTime(f).toMillis() + "\n").getBytes());
        return HexFormat.of().formatHex(md.digest());
    }
}
