/*
 * Small working replacement of the recommended-apps server (https://softdev.example), which can't
 * be had here. It serves a few app records in the server's format at /apps/recomendadas_infantil.php
 * and a plain placeholder PNG for each record's image, on 127.0.0.1 only. iniciar() starts it and
 * maps the host softdev.example to it inside this JVM, so the app keeps its own URLs. See README.md.
 */
package example.softdev;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class ServidorApps {
    public static final String HOST = "softdev.example";

    /** id, posicion, paquete, imagen, español, inglés, portugués, enlace, descargas. */
    private static final String[][] APPS = {
            {"1", "1", "santorosario", "rosario", "Santo Rosario", "Holy Rosary", "Santo Rosário", "https://softdev.example/apps/santorosario", "+100.000 descargas"},
            {"2", "2", "bibliacatolica", "biblia", "Biblia Católica", "Catholic Bible", "Bíblia Católica", "https://softdev.example/apps/bibliacatolica", "+50.000 descargas"},
            {"3", "3", "oracionescatolicas", "oraciones", "Oraciones Católicas", "Catholic Prayers", "Orações Católicas", "https://softdev.example/apps/oracionescatolicas", "+10.000 descargas"},
            {"4", "4", "kidsbible", "kids", "null", "Kids Bible", "null", "https://softdev.example/apps/kidsbible", "+5.000 descargas"},
            {"5", "5", "santoral", "santoral", "Santoral del Día", "Saint of the Day", "Santo do Dia", "https://softdev.example/apps/santoral", "+20.000 descargas"},
    };

    private static HttpServer servidor;

    /** Starts the server once and maps softdev.example to it; returns its local port. */
    public static synchronized int iniciar() throws IOException {
        if (servidor != null) return servidor.getAddress().getPort();
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/apps/recomendadas_infantil.php", ServidorApps::lista);
        servidor.createContext("/apps/imagenes/", ServidorApps::imagen);
        servidor.start();
        int puerto = servidor.getAddress().getPort();
        // URLs made before the factory keep the JDK's own handlers for every other host.
        URL http = new URL("http://localhost/"), https = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocolo -> !protocolo.equals("https") && !protocolo.equals("http") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (u.getHost().equals(HOST)) return new URL("http", "127.0.0.1", puerto, u.getFile()).openConnection();
                return new URL(protocolo.equals("https") ? https : http, u.toString()).openConnection();
            }
        });
        return puerto;
    }

    private static void lista(HttpExchange t) throws IOException {
        StringBuilder s = new StringBuilder();
        for (String[] app : APPS) {
            String[] campos = app.clone();
            campos[3] = "https://" + HOST + "/apps/imagenes/" + app[3] + ".png";
            s.append(String.join(",x ", campos)).append('*');
        }
        responder(t, 200, "text/plain; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A solid placeholder square whose colour follows the image's name. */
    private static void imagen(HttpExchange t) throws IOException {
        String nombre = t.getRequestURI().getPath().replaceAll(".*/|\\.png$", "");
        for (String[] app : APPS) {
            if (!app[3].equals(nombre)) continue;
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int color = Color.HSBtoRGB((Integer.parseInt(app[0]) * 0.2f) % 1f, 0.5f, 0.8f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, color);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            responder(t, 200, "image/png", png.toByteArray());
            return;
        }
        responder(t, 404, "text/plain", new byte[0]);
    }

    private static void responder(HttpExchange t, int estado, String tipo, byte[] cuerpo) throws IOException {
        t.getResponseHeaders().set("Content-Type", tipo);
        t.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream out = t.getResponseBody()) {
            out.write(cuerpo);
        }
    }
}
