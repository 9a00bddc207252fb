/*
 * Stand-in for the remote push server that the mobile SDK's SnailPush connects to, which is not
 * part of this code base. A plain TCP server on 127.0.0.1:18602: a client sends the line
 * "REGISTER <apiKey>" and then gets each pushed message as one line of JSON
 * {"title":..,"message":..}. Tests start it, read the keys of the clients connected now, and push.
 */
package com.standin.push;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PushServer {

    public static final int PORT = 18602;

    private static ServerSocket server;
    /** connected clients → the key each registered with */
    private static final Map<Socket, String> clients = new LinkedHashMap<>();

    private PushServer() {
    }

    /** Starts listening; a second call while running does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + PORT, e);
        }
        final ServerSocket listening = server;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = listening.accept();
                    daemon(() -> serve(client));
                }
            } catch (IOException e) {
                // the listening socket failed; no more clients
            }
        });
    }

    /** The keys of the clients that are connected and registered now, in order. */
    public static synchronized List<String> registered() {
        return new ArrayList<>(clients.values());
    }

    /** Sends the message to every registered client. */
    public static synchronized void push(String title, String message) throws IOException {
        String line = "{\"title\":" + JSONObject.quote(title) + ",\"message\":" + JSONObject.quote(message) + "}\n";
        for (Socket client : clients.keySet()) {
            client.getOutputStream().write(line.getBytes(StandardCharsets.UTF_8));
            client.getOutputStream().flush();
        }
    }

    private static void serve(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            String first = in.readLine();
            if (first == null || !first.startsWith("REGISTER ")) {
                return;
            }
            synchronized (PushServer.class) {
                clients.put(client, first.substring(9));
            }
            while (in.readLine() != null) {
                // clients send nothing more; the read ends when they disconnect
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (PushServer.class) {
                clients.remove(client);
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "PushServer");
        thread.setDaemon(true);
        thread.start();
    }
}
