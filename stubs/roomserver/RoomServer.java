/* Stand-in for the online game's room server (not part of this project): pairs two players in a
 * named room and passes their game lines between them, speaking the line protocol that
 * tormelor.WC.GameConnection and OnlineGame use. Start: java stubs/roomserver/RoomServer.java [port]
 * (port 12777 when none is given, the port the app connects to). */
package roomserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client lines: GPRM (list the public rooms waiting for a player), MKRMPUB#name, MKRMPRV#name,
 * JRM#name, LVRM, RELAY#TAG#data (TAG#data goes to the other player of the room).
 * Server lines: ROOMS#a#b..., MKRM, RMFAIL#YOU_ALREADY_ROOM|NOTFOUND|ROOM_IS_FULL, RMFRMD#seat
 * (0 to the maker, 1 to the joiner) and LVRM when a room ends, to both of its players.
 */
public class RoomServer extends Thread {
    private final ServerSocket listener;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Client> clients = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        RoomServer server = new RoomServer(args.length > 0 ? Integer.parseInt(args[0]) : 12777);
        System.out.println("Room server listening on port " + server.listener.getLocalPort());
        server.run();
    }

    public RoomServer(int port) throws IOException {
        listener = new ServerSocket(port);
    }

    @Override
    public void run() {
        try {
            while (true) {
                Client client = new Client(listener.accept());
                synchronized (this) {
                    clients.add(client);
                }
                client.start();
            }
        } catch (IOException closed) {
            // close() ends the server.
        }
    }

    /** Stops listening and drops every client. */
    public synchronized void close() throws IOException {
        listener.close();
        for (Client client : clients) client.socket.close();
    }

    private synchronized void handle(Client client, String line) {
        String[] parts = line.split("#", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "GPRM":
                StringBuilder list = new StringBuilder("ROOMS");
                for (Room room : rooms.values()) {
                    if (room.open && room.guest == null) list.append('#').append(room.name);
                }
                client.send(list.toString());
                break;
            case "MKRMPUB":
            case "MKRMPRV":
                if (client.room != null || rooms.containsKey(arg)) {
                    client.send("RMFAIL#YOU_ALREADY_ROOM");
                    break;
                }
                client.room = new Room(arg, parts[0].equals("MKRMPUB"), client);
                rooms.put(arg, client.room);
                client.send("MKRM");
                break;
            case "JRM":
                Room room = rooms.get(arg);
                if (client.room != null) {
                    client.send("RMFAIL#YOU_ALREADY_ROOM");
                } else if (room == null) {
                    client.send("RMFAIL#NOTFOUND");
                } else if (room.guest != null) {
                    client.send("RMFAIL#ROOM_IS_FULL");
                } else {
                    room.guest = client;
                    client.room = room;
                    room.maker.send("RMFRMD#0");
                    client.send("RMFRMD#1");
                }
                break;
            case "LVRM":
                leave(client);
                break;
            case "RELAY":
                Room own = client.room;
                Client other = own == null ? null : own.maker == client ? own.guest : own.maker;
                if (other != null) other.send(arg);
                break;
        }
    }

    /** Ends the client's room, if any, for both of its players. */
    private synchronized void leave(Client client) {
        Room room = client.room;
        if (room == null) return;
        rooms.remove(room.name);
        for (Client player : new Client[] {room.maker, room.guest}) {
            if (player != null) {
                player.room = null;
                player.send("LVRM");
            }
        }
    }

    static class Room {
        final String name;
        final boolean open;
        final Client maker;
        Client guest;

        Room(String name, boolean open, Client maker) {
            this.name = name;
            this.open = open;
            this.maker = maker;
        }
    }

    class Client extends Thread {
        final Socket socket;
        private final Writer out;
        Room room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (IOException gone) {
                // The reading side notices the lost client and ends its room.
            }
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) handle(this, line.trim());
                }
            } catch (IOException gone) {
                // A dropped connection ends like a closed one.
            }
            synchronized (RoomServer.this) {
                leave(this);
                clients.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
