// Stand-in for the classroom's room socket server: a small socket.io server (engine.io protocol 3
// over WebSocket, the only transport the app's room socket uses) on 127.0.0.1. It keeps the rooms'
// sockets and attributes in memory and relays what one client sends to the others in its room:
// joinRoom and leaveRoom (with the room's online sockets, a socket whose query says role=HOST being
// the host), broadcastInRoom, and updateRoomNodes, whose key and value it also keeps as a room
// attribute for getRoomAttributes.
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each accepted connection gets its own daemon reader thread, which answers the WebSocket
 * handshake, registers a Client and hands every text message to onMessage; Client.close, reached
 * from the reader's finally or a failed send, leaves each joined room, so the others get leaveRoom
 * before the client is dropped from the shared client list. Relays and online counts read that
 * list and each Client's room list.
 */
public final class RoomSocketServer {

    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** One client connection and the rooms it joined. */
    private final class Client {
        final String sid = UUID.randomUUID().toString();
        final Socket socket;
        final OutputStream out;
        final boolean host;
        final List<String> rooms = new CopyOnWriteArrayList<>();
        String nsp = "/";

        Client(Socket socket, boolean host) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.host = host;
        }

        synchronized void send(String text) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            try {
                out.write(0x81);
                if (data.length < 126) {
                    out.write(data.length);
                } else if (data.length < 65536) {
                    out.write(126);
                    out.write(data.length >> 8);
                    out.write(data.length & 0xff);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) ((long) data.length >> (8 * i)) & 0xff);
                    }
                }
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void emit(String event, JsonElement arg) {
            JsonArray args = new JsonArray();
            args.add(event);
            args.add(arg);
            send("42" + prefix() + args);
        }

        String prefix() {
            return "/".equals(nsp) ? "" : nsp + ",";
        }

        void close() {
            for (String room : rooms) {
                leave(this, room);
            }
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> attributes = new ConcurrentHashMap<>();

    private RoomSocketServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at a free port. */
    public static RoomSocketServer start() throws IOException {
        RoomSocketServer room = new RoomSocketServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(room::accept, "room-socket-accept");
        accept.setDaemon(true);
        accept.start();
        return room;
    }

    /** The address to give the app's room socket setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** The sockets now in the room. */
    public int online(String roomId) {
        int count = 0;
        for (Client c : clients) {
            count += c.rooms.contains(roomId) ? 1 : 0;
        }
        return count;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "room-socket-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Client client = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String request = readHead(in);
            String key = header(request, "Sec-WebSocket-Key");
            String target = request.substring(request.indexOf(' ') + 1, request.indexOf(" HTTP/"));
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            client = new Client(socket, target.contains("role=HOST"));
            clients.add(client);
            client.send("0{\"sid\":\"" + client.sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}");
            client.send("40");
            String text;
            while ((text = readFrame(in, client)) != null) {
                onMessage(client, text);
            }
        } catch (Exception e) {
            // the connection ends
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    private void onMessage(Client client, String text) {
        if (text.startsWith("2")) {
            client.send("3" + text.substring(1));
            return;
        }
        if (!text.startsWith("4") || text.length() < 2) {
            return;
        }
        char type = text.charAt(1);
        int i = 2;
        String nsp = "/";
        if (i < text.length() && text.charAt(i) == '/') {
            int end = text.indexOf(',', i);
            nsp = end < 0 ? text.substring(i) : text.substring(i, end);
            i = end < 0 ? text.length() : end + 1;
            if (nsp.contains("?")) {
                nsp = nsp.substring(0, nsp.indexOf('?'));
            }
        }
        int idStart = i;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        String ackId = text.substring(idStart, i);
        // Only namespace connect (0) and event (2) packets are acted on, unlike a socket.io
        // server, where a disconnect (1) packet leaves the namespace and binary events (5) are
        // delivered; here both are ignored, and the client stays in its rooms.
        if (type == '0') {
            client.nsp = nsp;
            client.send("40" + client.prefix());
        } else if (type == '2') {
            JsonArray args = JsonParser.parseString(text.substring(i)).getAsJsonArray();
            JsonElement reply = onEvent(client, args.get(0).getAsString(), args.size() > 1 ? args.get(1) : null);
            if (!ackId.isEmpty()) {
                JsonArray ack = new JsonArray();
                ack.add(reply);
                client.send("43" + client.prefix() + ackId + ack);
            }
        }
    }

    private JsonElement onEvent(Client client, String event, JsonElement arg) {
        JsonObject body = arg != null && arg.isJsonObject() ? arg.getAsJsonObject() : new JsonObject();
        String roomId = body.has("roomId") ? body.get("roomId").getAsString() : null;
        switch (event) {
            case "joinRoom": {
                if (!client.rooms.contains(roomId)) {
                    client.rooms.add(roomId);
                }
                JsonObject online = new JsonObject();
                online.add("roomOnlineSockets", onlineSockets(roomId));
                relay(client, roomId, "joinRoom", online);
                return online;
            }
            case "leaveRoom": {
                leave(client, roomId);
                return body;
            }
            case "getRoomAttributes": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> e : attributes.getOrDefault(roomId, Map.of()).entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", e.getKey());
                    item.addProperty("value", e.getValue());
                    list.add(item);
                }
                JsonObject reply = new JsonObject();
                reply.add("roomAttributes", list);
                return reply;
            }
            case "updateRoomNodes":
                if (body.has("key") && body.has("value")) {
                    for (String room : client.rooms) {
                        attributes.computeIfAbsent(room, r -> new ConcurrentHashMap<>())
                                .put(body.get("key").getAsString(), body.get("value").getAsString());
                    }
                }
                // fall through: the others in the room get it as sent
            default:
                for (String room : client.rooms) {
                    relay(client, room, event, arg);
                }
                return new JsonObject();
        }
    }

    private void leave(Client client, String roomId) {
        if (roomId == null || !client.rooms.remove(roomId)) {
            return;
        }
        JsonObject left = new JsonObject();
        left.addProperty("isHost", client.host);
        relay(client, roomId, "leaveRoom", left);
    }

    private JsonObject onlineSockets(String roomId) {
        JsonObject sockets = new JsonObject();
        for (Client c : clients) {
            if (c.rooms.contains(roomId)) {
                JsonObject info = new JsonObject();
                info.addProperty("isHost", c.host);
                sockets.add(c.sid, info);
            }
        }
        return sockets;
    }

    private void relay(Client from, String roomId, String event, JsonElement arg) {
        for (Client c : clients) {
            if (c != from && c.rooms.contains(roomId)) {
                c.emit(event, arg);
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0) {
            head.append((char) b);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return head.toString();
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return "";
    }

    /** The next text message, or null when the client closed; pings are answered here. */
    private static String readFrame(DataInputStream in, Client client) throws IOException {
        while (true) {
            int first = in.read();
            if (first < 0) {
                return null;
            }
            int second = in.readUnsignedByte();
            long length = second & 0x7f;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((second & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] data = new byte[(int) length];
            in.readFully(data);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= mask[i % 4];
            }
            int opcode = first & 0x0f;
            if (opcode == 8) {
                return null;
            }
            // A ping is answered with an empty pong, while RFC 6455 has the pong carry the ping's
            // application data.
            if (opcode == 9) {
                synchronized (client) {
                    client.out.write(0x8a);
                    client.out.write(0);
                }
                continue;
            }
            // Binary frames (opcode 2) and pongs fall through and are skipped, and a continuation
            // frame is returned as a message of its own rather than joined to the frame before it.
            if (opcode == 1 || opcode == 0) {
                return new String(data, StandardCharsets.UTF_8);
            }
        }
    }
}
