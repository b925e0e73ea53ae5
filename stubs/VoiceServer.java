/*
 * A plain stand-in for the voice-chat service that NetSDK talks to; the real service can't be
 * had here. It speaks NetSDK's wire format on a logic port and a voice port, and prints a line
 * for each thing it does.
 *
 *   java stubs/VoiceServer.java LOGIC_PORT VOICE_PORT ROOM[:PASSWORD]...   (port 0: a free one)
 *
 * Logic port: handshake (1) -> response (2) with a new client id, the server time, the voice
 * port and a 64-character key; keep-alive (3) -> 4; login (0x1A) -> child code 1; child code 11
 * -> child code 12 with 0 (room given and password matches), 1 (wrong password) or 2 (no such
 * room); child code 9 records the mic, 61 takes the user out of the room. A message of any other
 * action is sent on to the other logic connections that have handshaken.
 * Voice port: a handshake with an issued client id and key -> 2; keep-alive (3) -> 4; voice data
 * (12) is sent on to every other voice connection that has handshaken.
 */
package stubs;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceServer {
    static final int HANDSHAKE = 1, HANDSHAKE_RESPONSE = 2, KEEPALIVE = 3, KEEPALIVE_ANSWER = 4;
    static final int CHILD = 10, VOICE_DATA = 12, LOGIN = 0x1A;
    static final int KEY_LENGTH = 64;
    static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** Each line printed, for whoever watches the server from the same process. */
    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final ServerSocket logicServer;
    private final ServerSocket voiceServer;
    private final Map<Long, String> rooms = new ConcurrentHashMap<>();
    private final Map<Integer, String> issuedKeys = new ConcurrentHashMap<>();
    private final List<Peer> logicPeers = new CopyOnWriteArrayList<>();
    private final List<Peer> voicePeers = new CopyOnWriteArrayList<>();
    private final AtomicInteger lastClientId = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    /** One connection, on either port. */
    private class Peer {
        final Socket socket;
        final DataOutputStream out;
        final String name;
        boolean handshaken;
        int clientId;
        Long room;

        Peer(Socket socket, String name) throws IOException {
            this.socket = socket;
            // a whole message a write: the client reads a message from each read
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 1 << 16));
            this.name = name;
        }

        void send(int action, byte[] body) throws IOException {
            // from the voice gate (16) to the client (5), module 12
            sendRaw(ByteBuffer.allocate(6 + body.length).put((byte) 16).put((byte) 5)
                    .putShort((short) 12).putShort((short) action).put(body).array());
        }

        synchronized void sendRaw(byte[] message) throws IOException {
            out.writeShort(message.length);
            out.write(message);
            out.flush();
        }
    }

    public VoiceServer(int logicPort, int voicePort, String... roomSpecs) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        logicServer = new ServerSocket(logicPort, 50, loopback);
        voiceServer = new ServerSocket(voicePort, 50, loopback);
        for (String spec : roomSpecs) {
            int colon = spec.indexOf(':');
            rooms.put(Long.parseLong(colon < 0 ? spec : spec.substring(0, colon)),
                    colon < 0 ? "" : spec.substring(colon + 1));
        }
    }

    public int getLogicPort() {
        return logicServer.getLocalPort();
    }

    public int getVoicePort() {
        return voiceServer.getLocalPort();
    }

    public void start() {
        accept(logicServer, logicPeers, "logic");
        accept(voiceServer, voicePeers, "voice");
        log("listening: logic port " + getLogicPort() + ", voice port " + getVoicePort()
                + ", rooms " + rooms.keySet());
    }

    private void accept(ServerSocket server, List<Peer> peers, String kind) {
        daemon(() -> {
            AtomicInteger count = new AtomicInteger();
            while (!server.isClosed()) {
                try {
                    Peer peer = new Peer(server.accept(), kind + " #" + count.incrementAndGet());
                    peers.add(peer);
                    log(peer.name + " connected");
                    daemon(() -> serve(peer, peers));
                } catch (IOException e) {
                    log(kind + " accept: " + e);
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Peer peer, List<Peer> peers) {
        try (DataInputStream in = new DataInputStream(peer.socket.getInputStream())) {
            while (true) {
                byte[] message = new byte[in.readUnsignedShort()];
                in.readFully(message);
                if (message.length < 6) {
                    log(peer.name + ": message of " + message.length + " bytes, too short");
                    continue;
                }
                int action = ByteBuffer.wrap(message, 4, 2).getShort() & 0xFFFF;
                ByteBuffer body = ByteBuffer.wrap(Arrays.copyOfRange(message, 6, message.length));
                if (action == KEEPALIVE) {
                    log(peer.name + " keep-alive");
                    peer.send(KEEPALIVE_ANSWER, new byte[0]);
                } else if (peers == logicPeers) {
                    onLogic(peer, action, body, message);
                } else {
                    onVoice(peer, action, body, message);
                }
            }
        } catch (IOException | RuntimeException e) {
            log(peer.name + " closed (" + e + ")");
        } finally {
            peers.remove(peer);
        }
    }

    private void onLogic(Peer peer, int action, ByteBuffer body, byte[] message) throws IOException {
        switch (action) {
            case HANDSHAKE:
                int clientType = body.get();
                String mac = text(body, 32);
                peer.clientId = lastClientId.incrementAndGet();
                StringBuilder key = new StringBuilder();
                for (int i = 0; i < KEY_LENGTH; i++) {
                    key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
                }
                issuedKeys.put(peer.clientId, key.toString());
                peer.handshaken = true;
                log(peer.name + " handshake: client type " + clientType + ", MAC '" + mac
                        + "' -> client id " + peer.clientId);
                peer.send(HANDSHAKE_RESPONSE, handshakeResponse(peer.clientId));
                break;
            case LOGIN:
                int clientId = body.getInt();
                log(peer.name + " login: client id " + clientId + ", account '" + text(body, 32)
                        + "', password '" + text(body, 128) + "'");
                peer.send(CHILD, child(1, 0));
                break;
            case CHILD:
                onChild(peer, body);
                break;
            default:
                log(peer.name + " action " + action + ": sent on to the other logic connections");
                forward(logicPeers, peer, message);
        }
    }

    private void onChild(Peer peer, ByteBuffer body) throws IOException {
        int code = body.getInt();
        int userData1 = body.getInt();
        switch (code) {
            case 11:
                body.position(24);
                long room = body.getLong();
                String password = text(body, 32);
                String expected = rooms.get(room);
                int result = expected == null ? 2 : expected.equals(password) ? 0 : 1;
                if (result == 0) {
                    peer.room = room;
                }
                log(peer.name + " enter room " + room + ": "
                        + new String[] {"entered", "wrong password", "no such room"}[result]);
                peer.send(CHILD, child(12, result));
                break;
            case 9:
                log(peer.name + " mic " + (userData1 == 1 ? "on" : "off"));
                break;
            case 61:
                log(peer.name + " leave room " + peer.room);
                peer.room = null;
                break;
            default:
                log(peer.name + " child code " + code);
        }
    }

    private void onVoice(Peer peer, int action, ByteBuffer body, byte[] message) throws IOException {
        switch (action) {
            case HANDSHAKE:
                int clientId = body.getInt();
                String key = text(body, body.get() & 0xFF);
                if (!key.isEmpty() && key.equals(issuedKeys.get(clientId))) {
                    peer.handshaken = true;
                    log(peer.name + " handshake: client id " + clientId);
                    peer.send(HANDSHAKE_RESPONSE, handshakeResponse(clientId));
                } else {
                    log(peer.name + " handshake refused: client id " + clientId + ", key not issued");
                }
                break;
            case VOICE_DATA:
                if (!peer.handshaken) {
                    log(peer.name + " voice data before the handshake: dropped");
                    break;
                }
                log(peer.name + " voice data: " + body.get(4) + " frames, sent on");
                forward(voicePeers, peer, message);
                break;
            default:
                log(peer.name + " action " + action + ": ignored");
        }
    }

    /** Sends a message on, as it came, to the other connections that have handshaken. */
    private void forward(List<Peer> peers, Peer from, byte[] message) {
        for (Peer other : peers) {
            if (other != from && other.handshaken) {
                try {
                    other.sendRaw(message);
                } catch (IOException e) {
                    log(other.name + " could not be sent to (" + e + ")");
                }
            }
        }
    }

    private byte[] handshakeResponse(int clientId) {
        ByteBuffer body = ByteBuffer.allocate(4 + 4 + 4 + 1 + KEY_LENGTH);
        body.putInt(clientId);
        body.putInt((int) (System.currentTimeMillis() / 1000));
        body.putInt(getVoicePort());
        body.put((byte) KEY_LENGTH);
        body.put(issuedKeys.get(clientId).getBytes(StandardCharsets.US_ASCII));
        return body.array();
    }

    private static byte[] child(int code, int userData1) {
        return ByteBuffer.allocate(24).putInt(code).putInt(userData1).array();
    }

    /** A zero-padded text field of the given length. */
    private static String text(ByteBuffer body, int length) {
        byte[] field = new byte[Math.min(length, body.remaining())];
        body.get(field);
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end, StandardCharsets.UTF_8);
    }

    private void log(String line) {
        System.out.println("[VoiceServer] " + line);
        events.add(line);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/VoiceServer.java LOGIC_PORT VOICE_PORT ROOM[:PASSWORD]...");
            System.exit(2);
        }
        new VoiceServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                Arrays.copyOfRange(args, 2, args.length)).start();
        Thread.currentThread().join();
    }
}
