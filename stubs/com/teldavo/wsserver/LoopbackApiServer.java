// Stand-in for the app's remote web-service server (not available here): serves its calls on loopback.
package com.teldavo.wsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves what the app calls on the remote server: "WS/get_push_notification/?unique_id=..." (the
 * push records it holds), "create_token" (issues a token) and a POST to any other path, which
 * stores the posted record under that function name and answers with every record held there.
 * Replies use the {settings:{success,message}, data} envelope. When configured like the app's
 * WSAuthVO it decrypts values (AES with the first 16 hex chars of the key's MD5), checks the SHA-1
 * checksum, rejects unknown tokens with success 401 and encrypts its replies.
 * The app reaches it through the cit.ws_base_url setting (see baseUrl()).
 */
public class LoopbackApiServer {
    public final HttpServer server;
    public String encryptionKey;
    public boolean checksumRequired, tokenRequired;
    public final Map<String, JSONObject> pushNotifications = new ConcurrentHashMap<>();
    public final Map<String, List<JSONObject>> functionRecords = new ConcurrentHashMap<>();
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LoopbackApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public LoopbackApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // Base URL ending in "/", for BaseApplication's web-service base URL
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            requests.add(ex.getRequestMethod() + " " + path);
            Map<String, String> params = new TreeMap<>(parseQuery(ex.getRequestURI().getRawQuery()));
            Map<String, String> files = new TreeMap<>();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) params.putAll(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), files));
            else if (type != null && type.startsWith("application/json") && body.length > 0) {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (String key : iterable(json.keys())) params.put(key, json.optString(key));
            } else if (body.length > 0) params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));

            if (path.endsWith("create_token")) {
                String token = randomHex();
                tokens.add(token);
                reply = envelope(1, "Token created", new JSONObject().put("ws_token", token));
            } else {
                String checksum = params.remove("ws_checksum");
                params.remove("ws_preview_type");
                if (encryptionKey != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (!e.getKey().equals("ws_token") && !e.getValue().isEmpty()) e.setValue(decrypt(e.getValue()));
                    }
                }
                if ((checksumRequired || checksum != null) && !checksumOf(params).equals(checksum)) {
                    status = 403;
                    reply = envelope(0, "Checksum mismatch", null);
                } else if (tokenRequired && !tokens.contains(params.get("ws_token"))) {
                    reply = envelope(401, "Token expired", null);
                } else if (path.endsWith("get_push_notification")) {
                    JSONObject record = pushNotifications.get(String.valueOf(params.get("unique_id")));
                    reply = record == null ? envelope(0, "No notification found", new JSONArray())
                            : envelope(1, "Notification found", new JSONArray().put(record));
                } else if ("POST".equals(ex.getRequestMethod())) {
                    JSONObject record = new JSONObject();
                    for (Map.Entry<String, String> e : params.entrySet()) if (!e.getKey().equals("ws_token")) record.put(e.getKey(), e.getValue());
                    for (Map.Entry<String, String> e : files.entrySet()) record.put(e.getKey() + "_file", e.getValue());
                    List<JSONObject> list = functionRecords.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
                    list.add(record);
                    reply = envelope(1, path + " saved", new JSONArray(list));
                } else {
                    status = 404;
                    reply = envelope(0, "No such service: " + path, null);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = new JSONObject();
        }
        String text = reply.toString();
        if (status == 200 && encryptionKey != null) {
            try {
                text = encrypt(text);
            } catch (Exception e) {
                status = 500;
            }
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static JSONObject envelope(int success, String message, Object data) throws Exception {
        JSONObject settings = new JSONObject().put("success", success).put("message", message);
        JSONObject reply = new JSONObject().put("settings", settings);
        if (data != null) reply.put("data", data);
        return reply;
    }

    // SHA-1 of key=value pairs in key order with no separator (files count as key=)
    public static String checksumOf(Map<String, String> sortedParams) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
        return hex(MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public SecretKeySpec key() throws Exception {
        String md5 = hex(MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)));
        return new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    // Query text split on & and =, %XX decoded ('+' stays '+', as the app does not encode it)
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new TreeMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(percentDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
        }
        return map;
    }

    public static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length) {
                out.write(Integer.parseInt(new String(b, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // Text parts by name; a file part counts as "" there and its "file name:size" goes into files
    public static Map<String, String> parseMultipart(byte[] body, String boundary, Map<String, String> files) {
        Map<String, String> map = new TreeMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                map.put(name, "");
                files.put(name, fileName + ":" + content.length());
            } else {
                map.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    public static String attribute(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    public static <T> Iterable<T> iterable(java.util.Iterator<T> it) {
        return () -> it;
    }
}
