// Stand-in stub for the vendor's CMS server (contents bucket, API, files, remote config),
// serving the sample data folder on 127.0.0.1 for the app's tests and manual runs.
package stub.cms;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A minimal HTTP/1.1 server on a plain socket (one request per connection), so that header names go
 * out exactly as the real bucket writes them ("ETag"; com.sun.net.httpserver would send "Etag").
 */
public class CmsStubServer {

    private static final Pattern CONTENTS =
            Pattern.compile("(?:/.*)?/projects/([A-Za-z0-9_-]+)/1/([A-Za-z]{2,8})/release/v2/contents\\.(json|zip)");
    private static final Pattern API = Pattern.compile("/([A-Za-z]{2,8})/api/([A-Za-z_]+)");
    private static final Pattern FILE = Pattern.compile("/files/([A-Za-z0-9_][A-Za-z0-9_.-]*)");
    private static final LocalDateTime ZIP_TIME = LocalDateTime.of(2020, 1, 1, 0, 0);
    private static final String JSON = "application/json; charset=utf-8";

    private final ServerSocket socket;
    private final ExecutorService executor;
    private final File dataDir;
    private final CmsStubApi api;
    private final Thread acceptor;

    /** A request as read from the socket. */
    static final class Request {
        String method;
        URI uri;
        final Map<String, String> headers = new HashMap<>(); // lower-case names
        byte[] body = new byte[0];
    }

    /** An answer: status, content type and body. */
    static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private CmsStubServer(ServerSocket socket, File dataDir) {
        this.socket = socket;
        this.dataDir = dataDir;
        this.api = new CmsStubApi(this);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cms-stub");
            t.setDaemon(true);
            return t;
        });
        this.acceptor = new Thread(this::acceptLoop, "cms-stub-accept");
        this.acceptor.setDaemon(true);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and serves dataDir, re-read on each request. */
    public static CmsStubServer start(int port, File dataDir) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        CmsStubServer stub = new CmsStubServer(ss, dataDir);
        stub.acceptor.start();
        return stub;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        CmsStubServer stub = start(port, dir);
        System.out.println("CMS stub server on " + stub.baseUrl() + " serving " + dir.getAbsolutePath());
        stub.acceptor.join();
    }

    /** A data file as text with every ${BASE} replaced by this server's base URL; null if missing. */
    String readText(String relativePath) throws IOException {
        File f = new File(dataDir, relativePath);
        if (!f.isFile()) return null;
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${BASE}", baseUrl());
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                executor.execute(() -> serve(s));
            } catch (IOException | java.util.concurrent.RejectedExecutionException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            conn.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            Request req = read(in, out);
            if (req == null) return;
            Response res;
            try {
                res = route(req);
            } catch (Exception e) {
                e.printStackTrace();
                res = new Response(500, JSON, bytes("{\"success\":false,\"message\":\"Errore interno\"}"));
            }
            write(out, req, res);
            System.out.println(req.method + " " + req.uri + " -> " + res.status);
        } catch (IOException e) {
            // client went away
        }
    }

    private Response route(Request req) throws IOException {
        String method = req.method;
        String path = req.uri.getPath();
        boolean read = method.equals("GET") || method.equals("HEAD");
        Matcher m;
        if (read && (m = CONTENTS.matcher(path)).matches()) {
            return serveContents(m.group(1), m.group(2), m.group(3));
        } else if ((m = API.matcher(path)).matches() && (read || method.equals("POST"))) {
            String json = api.handle(m.group(2), m.group(1),
                    CmsStubApi.params(req.uri.getRawQuery(), req.headers.get("content-type"), req.body));
            return json == null ? notFound() : new Response(200, JSON, bytes(json));
        } else if (read && path.equals("/remote_config")) {
            String json = readText("remote_config.json");
            return json == null ? notFound() : new Response(200, JSON, bytes(json));
        } else if (read && (m = FILE.matcher(path)).matches()) {
            return serveFile(m.group(1));
        }
        return path.contains("/projects/") ? noSuchKey() : notFound();
    }

    private Response serveContents(String code, String lang, String kind) throws IOException {
        String folder = "projects/" + code + "/" + lang;
        if (kind.equals("json")) {
            String json = readText(folder + "/contents.json");
            return json == null ? noSuchKey() : new Response(200, JSON, bytes(json));
        }
        File zipDir = new File(dataDir, folder + "/zip");
        return zipDir.isDirectory() ? new Response(200, "application/zip", buildZip(zipDir)) : noSuchKey();
    }

    private Response serveFile(String name) throws IOException {
        File f = new File(dataDir, "files/" + name);
        if (!f.isFile()) return notFound();
        if (name.endsWith(".html")) return new Response(200, "text/html; charset=utf-8", bytes(readText("files/" + name)));
        String type = name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".json") ? JSON
                : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(f.toPath()));
    }

    /** The folder's files as a zip: relative paths, sorted, stored, fixed time, so same files = same bytes. */
    static byte[] buildZip(File dir) throws IOException {
        Path root = dir.toPath();
        List<Path> files = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(root)) {
            walk.filter(Files::isRegularFile).forEach(files::add);
        }
        List<String> names = new ArrayList<>();
        for (Path p : files) names.add(root.relativize(p).toString().replace(File.separatorChar, '/'));
        names.sort(null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                byte[] data = Files.readAllBytes(root.resolve(name));
                CRC32 crc = new CRC32();
                crc.update(data);
                ZipEntry e = new ZipEntry(name);
                e.setMethod(ZipEntry.STORED);
                e.setSize(data.length);
                e.setCompressedSize(data.length);
                e.setCrc(crc.getValue());
                e.setTimeLocal(ZIP_TIME);
                zip.putNextEntry(e);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** "\"<hex sha-1>\"" of the bytes. */
    static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A missing key of the contents bucket, answered as the bucket does: XML, not JSON. */
    private static Response noSuchKey() {
        return new Response(404, "application/xml", bytes("<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>"));
    }

    private static Response notFound() {
        return new Response(404, JSON, bytes("{\"success\":false,\"message\":\"Non trovato\"}"));
    }

    /** Request line, headers and body (Content-Length or chunked); null on an empty connection. */
    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = line(in);
        if (line == null || line.isEmpty()) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) return null;
        Request req = new Request();
        req.method = parts[0].toUpperCase(Locale.ROOT);
        try {
            URI target = URI.create(parts[1]); // origin-form, or absolute-form from a proxy-style client
            req.uri = URI.create(target.getRawPath() + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery()));
        } catch (IllegalArgumentException e) {
            req.uri = URI.create("/invalid");
        }
        for (String h; (h = line(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            if (colon > 0) req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(req.headers.get("expect"))) {
            out.write(bytes("HTTP/1.1 100 Continue\r\n\r\n"));
            out.flush();
        }
        if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
            while (!line(in).isEmpty()) { /* trailers */ }
            req.body = body.toByteArray();
        } else if (req.headers.containsKey("content-length")) {
            req.body = in.readNBytes(Integer.parseInt(req.headers.get("content-length")));
        }
        return req;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Status, Content-Type, Content-Length, ETag (200 only, the body's quoted SHA-1), no body for HEAD. */
    private static void write(OutputStream out, Request req, Response res) throws IOException {
        String reason = res.status == 200 ? "OK" : res.status == 404 ? "Not Found" : "Internal Server Error";
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(res.status).append(' ').append(reason).append("\r\n");
        h.append("Content-Type: ").append(res.type).append("\r\n");
        h.append("Content-Length: ").append(res.body.length).append("\r\n");
        if (res.status == 200) h.append("ETag: ").append(etag(res.body)).append("\r\n");
        // Each answer closes the connection, so the persistent connections that HTTP/1.1 uses by
        // default are never kept open here.
        h.append("Connection: close\r\n\r\n");
        out.write(bytes(h.toString()));
        if (!req.method.equals("HEAD")) out.write(res.body);
        out.flush();
    }
}
