/*
 * Stand-in für den Chat-Server, mit dem GroupChat spricht (kein Teil des Produkts): hält alles im
 * Speicher, hört nur auf der Loopback-Adresse und spricht das Protokoll von GroupChat.
 * Start: java stubs/ChatServer.java 4711
 * Jede Zeile der Standardeingabe geht unverändert als eine Nachricht an alle Clients (Felder durch
 * Tabulator getrennt); so schickt der Betreiber vote, fframe, fclose, fdata, banner, icon usw.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {

    static final String SEP = "\t";
    static final Object LOCK = new Object();
    static final List<Client> clients = new ArrayList<>();
    // Nicks klein geschrieben
    static final Map<String, Client> online = new HashMap<>();
    // nick, passwort, email, realName, birthday, age, gender, homeLand, homeCity, partner, hobbys, job, aboutMe
    static final Map<String, String[]> users = new HashMap<>();
    static final Map<String, Set<Client>> groups = new HashMap<>();
    static final Map<String, Map<String, Integer>> tallies = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4711;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("ChatServer auf " + server.getLocalSocketAddress());
        Thread console = new Thread(() -> {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null;) {
                    synchronized (LOCK) {
                        for (Client c : clients) {
                            c.send(line);
                        }
                    }
                }
            } catch (IOException e) {
            }
        });
        console.setDaemon(true);
        console.start();
        while (true) {
            Client c = new Client(server.accept());
            synchronized (LOCK) {
                clients.add(c);
            }
            c.start();
        }
    }

    static class Client extends Thread {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        String nick;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(String... fields) {
            try {
                synchronized (out) {
                    out.writeUTF(String.join(SEP, fields));
                    out.flush();
                }
            } catch (IOException e) {
            }
        }

        public void run() {
            try {
                while (true) {
                    String msg = in.readUTF();
                    synchronized (LOCK) {
                        handle(msg);
                    }
                }
            } catch (IOException | RuntimeException e) {
            }
            synchronized (LOCK) {
                for (String g : new ArrayList<>(groups.keySet())) {
                    leave(g);
                }
                if (nick != null) {
                    online.remove(nick.toLowerCase());
                }
                clients.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        void handle(String msg) {
            String cmd = msg.split(SEP, 2)[0];
            if (cmd.equals("login")) {
                String[] f = msg.split(SEP, 4);
                login(f[1], f[2], f[3]);
            } else if (cmd.equals("msg")) {
                String[] f = msg.split(SEP, 3);
                if (nick != null && groups.getOrDefault(f[1], Set.of()).contains(this)) {
                    msg(f[1], f[2]);
                }
            } else if (cmd.equals("leave")) {
                leave(msg.split(SEP, 2)[1]);
            } else if (cmd.equals("reg")) {
                reg(msg.split(SEP, -1));
            } else if (cmd.equals("data") && nick != null) {
                String[] u = users.get(nick.toLowerCase());
                if (u == null) {
                    send("error", "Der Nick ist nicht registriert");
                } else {
                    send("data", u[0], String.join(SEP, Arrays.copyOfRange(u, 2, u.length)));
                }
            } else if (cmd.equals("vote")) {
                String[] f = msg.split(SEP, -1);
                Map<String, Integer> tally = tallies.computeIfAbsent(f[1], k -> new LinkedHashMap<>());
                for (int i = 2; i + 1 < f.length; i += 2) {
                    tally.merge(f[i], Integer.parseInt(f[i + 1]), Integer::sum);
                }
                System.out.println("Wahl " + f[1] + ": " + tally);
            } else if (cmd.equals("fframe")) {
                String[] f = msg.split(SEP, 3);
                System.out.println("Formular " + f[1] + ": " + f[2].replace(SEP, " | "));
            }
        }

        void login(String n, String password, String group) {
            // eine schon angemeldete Verbindung betritt nur den Raum
            if (nick == null) {
                String[] u = users.get(n.toLowerCase());
                if (n.isEmpty()) {
                    send("error", "Bitte einen Nick angeben");
                    return;
                } else if (online.containsKey(n.toLowerCase())) {
                    send("error", "Der Nick ist schon online");
                    return;
                } else if (u != null && !u[1].equals(password)) {
                    send("error", "Falsches Passwort");
                    return;
                }
                nick = n;
                online.put(n.toLowerCase(), this);
            }
            Set<Client> members = groups.computeIfAbsent(group, k -> new LinkedHashSet<>());
            boolean entered = members.add(this);
            send("open", group, nick);
            for (Client c : members) {
                send("add", group, c.nick);
                if (entered && c != this) {
                    c.send("add", group, nick);
                    c.send("info", group, nick + " betritt den Raum");
                }
            }
        }

        void msg(String group, String text) {
            int colon = text.indexOf(':');
            if (text.startsWith("/p ") && colon != -1) {
                priv(group, text.substring(3, colon).split(","), text.substring(colon + 1));
            } else if (text.startsWith("/w ")) {
                String[] u = users.get(text.substring(3).trim().toLowerCase());
                if (u == null) {
                    send("info", group, text.substring(3).trim() + " ist nicht registriert");
                } else {
                    List<String> profile = new ArrayList<>();
                    for (int i = 0; i < u.length; i++) {
                        // ohne Passwort und E-Mail
                        if (i != 1 && i != 2 && !u[i].isEmpty()) {
                            profile.add(u[i]);
                        }
                    }
                    send("info", group, String.join(", ", profile));
                }
            } else if (text.startsWith("/")) {
                // andere Befehle wertet nur der Client aus
            } else if (colon > 0 && member(group, text.substring(0, colon).trim()) != null) {
                priv(group, new String[] {text.substring(0, colon)}, text.substring(colon + 1));
            } else {
                for (Client c : groups.get(group)) {
                    c.send("say", group, nick, text);
                }
            }
        }

        Client member(String group, String n) {
            for (Client c : groups.get(group)) {
                if (c.nick.equalsIgnoreCase(n.trim())) {
                    return c;
                }
            }
            return null;
        }

        void priv(String group, String[] names, String text) {
            List<String> list = new ArrayList<>();
            for (String n : names) {
                list.add(n.trim());
            }
            String recipients = String.join(",", list);
            for (String n : list) {
                Client c = member(group, n);
                if (c != null && c != this) {
                    c.send("priv", group, nick, recipients, text);
                }
            }
            send("priv", group, nick, recipients, text);
        }

        void leave(String group) {
            Set<Client> members = groups.get(group);
            if (members != null && members.remove(this)) {
                for (Client c : members) {
                    c.send("del", group, nick);
                    c.send("info", group, nick + " verlässt den Raum");
                }
            }
        }

        // reg: nick, altes Passwort, neues Passwort, email, realName, ... aboutMe
        void reg(String[] f) {
            String[] u = users.get(f[1].toLowerCase());
            String[] data = new String[13];
            data[0] = f[1];
            data[1] = f[3];
            System.arraycopy(f, 4, data, 2, 11);
            if (f[2].isEmpty()) {
                if (u != null) {
                    send("reg", "Der Nick ist schon registriert");
                } else {
                    users.put(f[1].toLowerCase(), data);
                    send("reg", "Registration erfolgreich!");
                }
            } else if (u != null && u[1].equals(f[2])) {
                data[0] = u[0];
                if (f[3].isEmpty()) {
                    data[1] = u[1];
                }
                users.put(f[1].toLowerCase(), data);
                send("reg", "Daten erfolgreich geändert!");
            } else {
                send("reg", "Falsches Passwort");
            }
        }
    }
}
