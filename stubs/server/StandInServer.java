/*
 * Plain stand-in of the app's server, written for this project (not the maker's server). It listens
 * on the loopback address, on a free port, and serves there:
 * - the HTTP API under /api/v1/star/: the answer's data comes from the one data file (data.json
 *   beside this file), keyed by method and path ("GET feed"; a guest sign-in is "POST login guest");
 *   any other request gets the app's success envelope with empty data. It makes no content: chat
 *   and creation requests get that plain answer;
 * - /img/RRGGBB.png: a small PNG of that one colour (the image addresses of the data file);
 * - the WebSocket path that the app opens (/api/v1/star-ws/websocket): it accepts the connection,
 *   answers pings and sends nothing else.
 * In the data file, {base} stands for this server's address (http://127.0.0.1:PORT).
 * Only the start command (the Maven profile "start") compiles it; the app's classes hold none of it.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    private static final String API = "/api/v1/star/";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket socket;
    private final JsonObject data;

    private StandInServer(Path dataFile) throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", "http://127.0.0.1:" + port())).getAsJsonObject();
        Thread accept = new Thread(this::acceptLoop, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a server that answers from [dataFile]. */
    public static StandInServer start(Path dataFile) throws IOException {
        return new StandInServer(dataFile);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stand-in-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket closing = s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String head = readHead(in);
                if (head == null) return;
                String[] lines = head.split("\r\n");
                String[] request = lines[0].split(" ");
                Map<String, String> headers = new HashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
                String method = request[0];
                String path = request[1].split("\\?")[0];
                if (headers.containsKey("sec-websocket-key")) {
                    webSocket(headers.get("sec-websocket-key"), in, out);
                    return;
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                if (path.startsWith("/img/") && path.endsWith(".png")) {
                    System.out.println("stand-in server: image " + path);
                    respond(out, 200, "image/png", png(Integer.parseInt(path.substring(5, path.length() - 4), 16)));
                } else if (path.startsWith(API)) {
                    respond(out, 200, "application/json", api(method, path.substring(API.length()), new String(body, StandardCharsets.UTF_8)));
                } else {
                    respond(out, 404, "text/plain", new byte[0]);
                }
            }
        } catch (IOException | RuntimeException e) {
            // The client went away, or sent what this stand-in does not read: the connection ends.
        }
    }

    private byte[] api(String method, String path, String body) {
        String key = method + " " + path;
        if (path.equals("login") && body.replace(" ", "").contains("\"login_type\":99")) key += " guest";
        JsonElement answer = data.get(key);
        System.out.println("stand-in server: " + key + (answer == null ? " (empty data)" : ""));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("msg", "success");
        envelope.add("data", answer != null ? answer : new JsonObject());
        return envelope.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (head.length() < 4 || !head.substring(head.length() - 4).equals("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) return null;
            head.append((char) c);
        }
        return head.toString();
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void webSocket(String key, InputStream in, OutputStream out) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        while (true) {
            int first = in.read();
            if (first < 0) return;
            long length = in.read() & 0x7f;
            if (length == 126) length = number(in, 2);
            else if (length == 127) length = number(in, 8);
            byte[] mask = in.readNBytes(4);
            byte[] payload = in.readNBytes((int) length);
            for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = first & 0x0f;
            if (opcode == 8) {
                out.write(new byte[] {(byte) 0x88, 0});
                return;
            }
            if (opcode == 9 && payload.length < 126) {
                out.write(0x8a);
                out.write(payload.length);
                out.write(payload);
                out.flush();
            }
        }
    }

    private static long number(InputStream in, int bytes) throws IOException {
        long n = 0;
        for (int i = 0; i < bytes; i++) n = (n << 8) | in.read();
        return n;
    }

    /** A 16 by 16 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                zip.write(0);
                for (int x = 0; x < size; x++) {
                    zip.write(rgb >> 16);
                    zip.write(rgb >> 8);
                    zip.write(rgb);
                }
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
