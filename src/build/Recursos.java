/*
 * Prepares the resources and library classes an Android app needs before its JVM tests compile:
 * each listed AAR is unpacked, one aapt 1 run builds the resource package, that package is
 * rewritten, and R classes are generated for the libraries. Data moves from main through
 * extraerJar and arreglarXml for each AAR entry, then through aapt, then intercambiarTipos, whose
 * chunk walkers tabla and xml pass every value that carries an id through valor and cambiar, and
 * finally escribirR. cambiar is the one mapping shared by the binary rewrite and the R values, so
 * both agree on which ids moved. It is its own inverse, so the swap must run once on aapt's
 * output.
 */
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step, run by Maven before javac (java src/build/Recursos.java TARGET AAPT FRAMEWORK_RES):
 * copies the classes of the AAR libraries listed in TARGET/aars.txt into TARGET/classes, compiles
 * the app's res/ and assets/ with every library's res/ through Debian's aapt 1 into
 * TARGET/resources.ap_ (the resource package Robolectric loads), and writes each library's R class
 * to TARGET/generated-sources/r.
 *
 * The app's R.java keeps anim at type 0x01, but aapt 1 wants attr there: res/values/public.xml
 * pins anim at 0x02 and this step swaps types 0x01 and 0x02 in the compiled output.
 */
public class Recursos {

    public static void main(String[] args) throws Exception {
        // Arguments in order: the build directory, the aapt executable, and the framework package
        // passed to aapt with -I.
        Path target = Paths.get(args[0]);
        Path clases = target.resolve("classes");
        Path aarDir = target.resolve("aar");
        Path aaptDir = target.resolve("aapt");
        Files.createDirectories(clases);
        Files.createDirectories(aaptDir);

        // Each library's res/ is appended as another -S after the app's own src/main/res.
        List<String> comando = new ArrayList<>(List.of(args[1], "package", "-f", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[2], "-S", "src/main/res"));
        // Maps each library's Java package to its R.txt in aars.txt order; a repeated package
        // keeps its first position but takes the later R.txt.
        Map<String, Path> paquetes = new LinkedHashMap<>();
        // aars.txt is one line of paths joined by the platform path separator; trim drops the
        // trailing newline so the last path stays intact.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            Path dir = aarDir.resolve(Paths.get(aar).getFileName().toString().replace(".aar", ""));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    byte[] b = zip.getInputStream(e).readAllBytes();
                    // classes.jar and any jar under libs/ are unpacked straight into classes, and
                    // a later jar overwrites a class of the same name.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        extraerJar(b, clases);
                    } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                        if (n.startsWith("res/") && n.endsWith(".xml"))
                            b = arreglarXml(new String(b, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Path p = dir.resolve(n);
                        Files.createDirectories(p.getParent());
                        Files.write(p, b);
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                comando.add("-S");
                comando.add(dir.resolve("res").toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // A library with a missing or empty R.txt, or whose manifest has no package attribute,
            // gets no R class; a non-empty R.txt with no AndroidManifest.xml makes readString
            // throw.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) paquetes.put(m.group(1), rTxt);
            }
        }

        Path crudo = aaptDir.resolve("resources.ap_");
        // aapt writes the combined R.txt into aapt/, and escribirR reads it afterwards.
        comando.addAll(List.of("-A", "src/main/assets", "-J", aaptDir.toString(),
                "--output-text-symbols", aaptDir.toString(), "-F", crudo.toString()));
        if (new ProcessBuilder(comando).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("aapt failed: " + String.join(" ", comando));

        // The raw package stays in aapt/; only the swapped copy goes to TARGET.
        intercambiarTipos(crudo, target.resolve("resources.ap_"));
        escribirR(aaptDir.resolve("R.txt"), paquetes, target.resolve("generated-sources/r"));
    }

    private static void extraerJar(byte[] jar, Path destino) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().endsWith("module-info.class") || e.getName().startsWith("META-INF/")) continue;
                Path p = destino.resolve(e.getName());
                Files.createDirectories(p.getParent());
                Files.write(p, in.readAllBytes());
            }
        }
    }

    /**
     * aapt 1 knows no {@code <id name>} element, takes no format on a redeclared android: attr and
     * no reference to an id that the same file declares further down.
     */
    private static String arreglarXml(String xml) {
        // Example: <id name="x"/> becomes <item type="id" name="x"/>, and "@id/x" becomes
        // "@+id/x", so a forward reference also declares the id.
        xml = xml.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>").replace("\"@id/", "\"@+id/");
        // Only attr start tags whose name is android:... lose their format, e.g. <attr
        // name="android:textColor" format="color"/> keeps just its name.
        Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>").matcher(xml);
        StringBuffer s = new StringBuffer();
        while (m.find()) m.appendReplacement(s, Matcher.quoteReplacement(m.group().replaceAll("\\sformat=\"[^\"]*\"", "")));
        return m.appendTail(s).toString();
    }

    // ---------------------------------------------------------------- types 0x01 <-> 0x02

    static int cambiar(int id) {
        // Resource ids are laid out as package byte, type byte, then a 16-bit entry. Example:
        // 0x7f010005 has tipo 1 and maps to 0x7f020005, and 0x7f020005 maps back.
        int tipo = (id >> 16) & 0xff;
        // Only ids of the app package 0x7f change; framework ids such as 0x01010000, and app types
        // 3 and above, are returned unchanged.
        if ((id >>> 24) == 0x7f && (tipo == 1 || tipo == 2)) return (id & 0xff00ffff) | ((3 - tipo) << 16);
        return id;
    }

    /** Res_value: size u16, res0 u8, dataType u8, data u32; references and attributes carry ids. */
    private static void valor(ByteBuffer b, int pos) {
        // dataType is at byte 3 and data at byte 4; only these four reference and attribute kinds
        // hold an id, and every other value is left alone.
        int tipo = b.get(pos + 3) & 0xff;
        if (tipo == 0x01 || tipo == 0x02 || tipo == 0x07 || tipo == 0x08) b.putInt(pos + 4, cambiar(b.getInt(pos + 4)));
    }

    private static int u16(ByteBuffer b, int pos) {
        return b.getShort(pos) & 0xffff;
    }

    private static void intercambiarTipos(Path entrada, Path salida) throws Exception {
        try (ZipFile zip = new ZipFile(entrada.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(salida))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] datos = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(datos).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) tabla(b);
                else if (e.getName().endsWith(".xml") && datos.length > 8 && u16(b, 0) == 0x0003) xml(b);
                ZipEntry nueva = new ZipEntry(e.getName());
                nueva.setMethod(e.getMethod());
                // ZipOutputStream needs the size and CRC before a STORED entry is written, so they
                // are computed from the rewritten bytes; deflated entries get them while writing.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(datos);
                    nueva.setSize(datos.length);
                    nueva.setCompressedSize(datos.length);
                    nueva.setCrc(crc.getValue());
                }
                out.putNextEntry(nueva);
                out.write(datos);
                out.closeEntry();
            }
        }
    }

    private static void tabla(ByteBuffer b) {
        // Walks the table's top-level chunks, starting after its header (size at byte 2) and
        // stepping by each chunk's size at byte 4 up to the table size; only package chunks
        // (0x0200) are changed.
        for (int pos = u16(b, 2); pos < b.getInt(4); pos += b.getInt(pos + 4)) {
            if (u16(b, pos) != 0x0200) continue;
            int paquete = pos, fin = pos + b.getInt(pos + 4);
            // Type names: entry i of the type string pool names type i + 1.
            int pool = paquete + b.getInt(paquete + 268), offsets = pool + u16(b, pool + 2);
            // The type string pool's offset is read at byte 268 of the package header, and offsets
            // is the pool's index array after its own header; swapping its first two slots makes
            // types 1 and 2 trade names along with their ids.
            int primero = b.getInt(offsets);
            b.putInt(offsets, b.getInt(offsets + 4));
            b.putInt(offsets + 4, primero);
            for (int c = paquete + u16(b, paquete + 2); c < fin; c += b.getInt(c + 4)) {
                int tipo = u16(b, c);
                if (tipo != 0x0201 && tipo != 0x0202) continue;
                int id = b.get(c + 8) & 0xff;
                // Spec chunks (0x0202) and type chunks (0x0201) both carry the type id at byte 8,
                // so both trade ids.
                if (id == 1 || id == 2) b.put(c + 8, (byte) (3 - id));
                if (tipo == 0x0202) continue;
                // cuenta is the entry count, inicio is where the entry data starts, and indices is
                // the offset array that directly follows the chunk header.
                int cuenta = b.getInt(c + 12), inicio = c + b.getInt(c + 16), indices = c + u16(b, c + 2);
                for (int i = 0; i < cuenta; i++) {
                    int off = b.getInt(indices + 4 * i);
                    if (off == -1) continue;
                    int entrada = inicio + off;
                    // Flag 0x0001 marks a map entry; a plain entry is followed, after its header
                    // size, by a single value.
                    if ((u16(b, entrada + 2) & 0x0001) == 0) {
                        valor(b, entrada + u16(b, entrada));
                        continue;
                    }
                    b.putInt(entrada + 8, cambiar(b.getInt(entrada + 8)));
                    int mapa = entrada + u16(b, entrada);
                    // Each map item is 12 bytes: a 4-byte attribute id, remapped because app attrs
                    // move too, then an 8-byte value.
                    for (int j = b.getInt(entrada + 12); j > 0; j--, mapa += 12) {
                        b.putInt(mapa, cambiar(b.getInt(mapa)));
                        valor(b, mapa + 4);
                    }
                }
            }
        }
    }

    private static void xml(ByteBuffer b) {
        for (int pos = u16(b, 2); pos < b.getInt(4); pos += b.getInt(pos + 4)) {
            int tipo = u16(b, pos), ext = pos + u16(b, pos + 2);
            if (tipo == 0x0180) {
                // The resource map is an array of attribute ids, one per 4 bytes.
                for (int p = ext; p < pos + b.getInt(pos + 4); p += 4) b.putInt(p, cambiar(b.getInt(p)));
            } else if (tipo == 0x0102) {
                // In the start-element extension, attributeStart, attributeSize and attributeCount
                // are at bytes 8, 10 and 12; each attribute's typed value sits 12 bytes into it.
                int inicio = u16(b, ext + 8), tam = u16(b, ext + 10), cuenta = u16(b, ext + 12);
                for (int i = 0; i < cuenta; i++) valor(b, ext + inicio + i * tam + 12);
            } else if (tipo == 0x0104) {
                valor(b, ext + 4);
            }
        }
    }

    // ---------------------------------------------------------------- library R classes

    private static final Pattern SIMBOLO = Pattern.compile("(int(?:\\[\\])?) (\\w+) (\\w+) (.*)");
    private static final Pattern ID = Pattern.compile("0x([0-9a-fA-F]+)");

    private static void escribirR(Path combinado, Map<String, Path> paquetes, Path salida) throws Exception {
        Map<String, String> valores = new LinkedHashMap<>();
        for (String linea : Files.readAllLines(combinado)) {
            Matcher m = SIMBOLO.matcher(linea);
            if (!m.matches()) continue;
            Matcher id = ID.matcher(m.group(4));
            StringBuffer v = new StringBuffer();
            while (id.find()) id.appendReplacement(v, String.format("0x%08x", cambiar((int) Long.parseLong(id.group(1), 16))));
            id.appendTail(v);
            // Keyed by type and name, such as "attr colorPrimary".
            valores.put(m.group(2) + " " + m.group(3), v.toString().trim());
        }
        for (Map.Entry<String, Path> paquete : paquetes.entrySet()) {
            Map<String, StringBuilder> clases = new TreeMap<>();
            for (String linea : Files.readAllLines(paquete.getValue())) {
                Matcher m = SIMBOLO.matcher(linea);
                if (!m.matches()) continue;
                String v = valores.get(m.group(2) + " " + m.group(3));
                // Symbols in a library's R.txt that the combined build lacks are left out of that
                // library's R class.
                if (v == null) continue;
                clases.computeIfAbsent(m.group(2), k -> new StringBuilder())
                        .append("    public static ").append(m.group(1)).append(' ').append(m.group(3))
                        .append(" = ").append(v).append(";\n");
            }
            StringBuilder r = new StringBuilder("package " + paquete.getKey() + ";\n\npublic final class R {\n");
            clases.forEach((tipo, campos) -> r.append("  public static final class ").append(tipo).append(" {\n").append(campos).append("  }\n"));
            Path archivo = salida.resolve(paquete.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(archivo.getParent());
            Files.writeString(archivo, r.append("}\n"));
        }
    }
}
