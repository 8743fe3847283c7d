/*
 * Replacement of the app's HTTP backend (a stand-in, not the real service): the JDK's
 * com.sun.net.httpserver on one port, state in memory, seeded from stubs/server/seed.json.
 * Every named host resolves to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class Server implements HttpHandler {

    static final String SESSION = "BT_SESSION", CAPTCHA = "CAPTCHA_ID";
    static File dir = new File(System.getProperty("stub.server.dir", "stubs/server"));
    static HttpServer http;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("replacement backend on port " + http.getAddress().getPort());
    }

    /** Tests call this once per JVM: starts on port 80 unless something already answers there. */
    public static synchronized void ensureStarted() {
        if (http != null) {
            return;
        }
        try {
            new Socket("127.0.0.1", 80).close();
            return;
        } catch (Exception e) {
            // nothing there yet
        }
        // Started from a daemon thread, so the server's own threads never keep a test JVM alive.
        final Exception[] failed = new Exception[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    open(80);
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed[0] != null) {
            throw new RuntimeException(failed[0]);
        }
    }

    public static synchronized void start(int port) throws Exception {
        open(port);
    }

    static void open(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Api.load(new File(dir, "seed.json"));
        http = HttpServer.create(new InetSocketAddress(port), 64);
        http.createContext("/", new Server());
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** One request: path, parameters (query, form or multipart), uploaded parts, cookies. */
    static class Req {
        String path, rawQuery;
        Map<String, List<String>> p = new HashMap<String, List<String>>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        Map<String, String> cookies = new HashMap<String, String>();
        List<String> setCookies = new ArrayList<String>();
        Integer uid;
        boolean stale;

        String s(String k) {
            List<String> l = p.get(k);
            return l == null || l.isEmpty() ? null : l.get(0);
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        List<String> all(String k) {
            List<String> l = p.get(k);
            return l == null ? new ArrayList<String>() : l;
        }

        void cookie(String name, String value) {
            cookies.put(name, value);
            setCookies.add(name + "=" + value + "; Domain=.example; Path=/");
        }
    }

    public void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getRawPath();
            r.rawQuery = ex.getRequestURI().getRawQuery();
            String c = ex.getRequestHeaders().getFirst("Cookie");
            if (c != null) {
                for (String kv : c.split(";")) {
                    int e = kv.indexOf('=');
                    if (e > 0) {
                        r.cookies.put(kv.substring(0, e).trim(), kv.substring(e + 1).trim());
                    }
                }
            }
            parse(r, r.rawQuery);
            byte[] body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parse(r, new String(body, "UTF-8"));
            }
            byte[] out;
            String ctype = "application/json;charset=UTF-8";
            int status = 200;
            if (r.path.equals("/uc/RegisterIdentifyImgCode.html")) {
                out = captcha(r);
                ctype = "image/jpeg;charset=utf-8";
            } else if (r.path.startsWith("/dynamic/") || r.path.startsWith("/upload/") || r.path.startsWith("/download/")
                    || r.path.matches(".*\\.(png|gif|jpg|jpeg)$")) {
                out = file(r);
                ctype = out == null ? "text/plain" : r.path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : out[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes("UTF-8");
                }
            } else {
                out = Api.answer(r).getBytes("UTF-8");
            }
            for (String sc : r.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", sc);
            }
            ex.getResponseHeaders().set("Content-Type", ctype);
            ex.sendResponseHeaders(status, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Throwable t) {
            t.printStackTrace();
            ex.close();
        }
    }

    static void parse(Req r, String q) throws Exception {
        if (q == null) {
            return;
        }
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int e = kv.indexOf('=');
            add(r, decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void add(Req r, String k, String v) {
        List<String> l = r.p.get(k);
        if (l == null) {
            r.p.put(k, l = new ArrayList<String>());
        }
        l.add(v);
    }

    static void multipart(Req r, byte[] body, String boundary) throws Exception {
        byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            String head = new String(body, start, headEnd - start, "UTF-8");
            byte[] data = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            if (head.contains("filename=")) {
                r.files.put(name, data);
            } else {
                add(r, name, new String(data, "UTF-8"));
            }
            at = next;
        }
    }

    static String attr(String head, String a) {
        int i = head.indexOf(" " + a + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + a + "=\"");
        }
        int s = i + a.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /** Uploaded bytes, seed images (…/upload/seed/NAME from img/NAME), the image wrappers and the apk. */
    static byte[] file(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/dynamic/genimg/")) {
            path = "/upload/seed/cover.png";
        } else if (path.startsWith("/dynamic/")) {
            String src = r.rawQuery == null ? "" : r.rawQuery.substring(r.rawQuery.indexOf("src=") + 4);
            path = src.replaceFirst("^https?://[^/]+", "");
        }
        if (path.startsWith("/download/")) {
            return Api.apk();
        }
        path = path.replaceFirst("_(tiny|small|middle)(\\.\\w+)$", "$2");
        byte[] b = Api.uploads.get(path);
        File f = new File(dir, "img/" + path.replaceFirst("^/upload/seed/", ""));
        if (b == null && path.startsWith("/upload/seed/") && !path.contains("..") && f.isFile()) {
            b = Files.readAllBytes(f.toPath());
        } else if (b == null && path.matches(".*\\.(png|gif|jpg|jpeg)$")) {
            b = Files.readAllBytes(new File(dir, "img/icon.png").toPath());
        }
        return b;
    }

    static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    static final int[][] SEG = {{0, 0, 12, 2}, {10, 0, 2, 10}, {10, 10, 2, 10}, {0, 18, 12, 2}, {0, 10, 2, 10},
            {0, 0, 2, 10}, {0, 9, 12, 2}};

    /** A JPEG of four digits; the code is kept for the caller's anonymous cookie. */
    static byte[] captcha(Req r) throws Exception {
        String id = r.cookies.get(CAPTCHA);
        if (id == null) {
            r.cookie(CAPTCHA, UUID.randomUUID().toString().replace("-", ""));
            id = r.cookies.get(CAPTCHA);
        }
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        Api.captchas.put(id, code);
        Api.lastCaptcha = code;
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        for (int d = 0; d < 4; d++) {
            int bits = DIGITS[code.charAt(d) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) == 1) {
                    g.fillRect(10 + d * 17 + SEG[s][0], 5 + SEG[s][1], SEG[s][2], SEG[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", bo);
        return bo.toByteArray();
    }

    static Map<String, Object> env(int code, String detail, Object data) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("code", code);
        res.put("detail", detail);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("res", res);
        m.put("data", data);
        return m;
    }
}
