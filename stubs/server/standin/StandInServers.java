// Stands in for the outside servers the app reaches over HTTP: the radio stream servers with their
// Shoutcast played.html page (RadioServer, ports 8000 and 8002 of radio.example) and the lyrics
// service (http://lyrics.example:8080/<artist>/<title>). Songs and lyrics come from songs.txt
// beside this folder; stubs/hosts (-Djdk.net.hosts.file) points both names at 127.0.0.1.
package standin;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public final class StandInServers {

    record Song(String artist, String title, List<String> lyrics) {
        String name() { return artist + " - " + title; }
    }

    /** Answers one GET; header names are lower case. */
    interface Handler {
        void answer(String path, Map<String, String> headers, OutputStream out) throws IOException;
    }

    private static final Set<Closeable> sockets = ConcurrentHashMap.newKeySet(); // listening and open ones
    private static final List<Future<?>> acceptLoops = new ArrayList<>();
    private static ExecutorService threads;

    private StandInServers() { }

    /** Serves 127.0.0.1:8000 and :8002 (radio) and :8080 (lyrics); does nothing when already serving. */
    public static void start() { jvmWide("start"); }

    /** Stops serving; open connections are reset. */
    public static void stop() { jvmWide("stop"); }

    // Each Robolectric sandbox loads its own copy of this class; all of them use the system class
    // loader's copy, so the ports are bound once per JVM.
    private static void jvmWide(String method) {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandInServers.class.getClassLoader() != system) {
            try {
                system.loadClass(StandInServers.class.getName()).getMethod(method).invoke(null);
                return;
            } catch (ClassNotFoundException e) {
                // not on the system class path: serve from this copy
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        if (method.equals("start")) { startHere(); } else { stopHere(); }
    }

    private static synchronized void startHere() {
        if (threads != null) return;
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        try {
            List<Song> songs = readSongs();
            serve(8000, new RadioServer(songs, 22050));
            serve(8002, new RadioServer(songs, 12000)); // lower sound quality
            serve(8080, (path, headers, out) -> lyrics(path, out, songs));
        } catch (IOException e) {
            stopHere();
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized void stopHere() {
        for (Closeable socket : sockets) close(socket);
        sockets.clear();
        for (Future<?> loop : acceptLoops) { // a port is free once its accept() has returned
            try {
                loop.get(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                // gone already
            }
        }
        acceptLoops.clear();
        if (threads != null) threads.shutdownNow();
        threads = null;
    }

    private static void serve(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        sockets.add(server);
        ExecutorService pool = threads;
        acceptLoops.add(pool.submit(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    sockets.add(client);
                    pool.execute(() -> answer(client, handler));
                } catch (IOException | RejectedExecutionException e) {
                    // closed by stop()
                }
            }
        }));
    }

    // A plain socket, not com.sun.net.httpserver: that one capitalises header names ("Icy-metaint"),
    // and ExoPlayer looks up "icy-metaint" case-sensitively.
    private static void answer(Socket client, Handler handler) {
        try (client) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String target = in.readLine().split(" ")[1]; // GET /path HTTP/1.1
            Map<String, String> headers = new HashMap<>();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            handler.answer(target.split("\\?")[0], headers, out);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request line
        } finally {
            sockets.remove(client);
        }
    }

    private static void close(Closeable socket) {
        try {
            // Open streams break off with a reset, as when the network goes away.
            if (socket instanceof Socket) ((Socket) socket).setSoLinger(true, 0);
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static List<Song> readSongs() throws IOException {
        Path file = Path.of("stubs/server/songs.txt");
        if (!Files.exists(file)) { // not started from the project folder: go up from target/test-classes
            try {
                file = Path.of(StandInServers.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .resolve("../../stubs/server/songs.txt");
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
        List<Song> songs = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("  ") && !songs.isEmpty()) {
                songs.get(songs.size() - 1).lyrics().add(line.trim());
            } else if (!line.isBlank() && !line.startsWith("#")) {
                String[] parts = line.split(" - ", 2);
                songs.add(new Song(parts[0].trim(), parts[1].trim(), new ArrayList<>()));
            }
        }
        return songs;
    }

    /** GET /<artist>/<title> (URL-encoded segments): the song's lyrics in div#lyrics, else 404. */
    private static void lyrics(String path, OutputStream out, List<Song> songs) throws IOException {
        int slash = path.indexOf('/', 1);
        Song found = null;
        try {
            String artist = URLDecoder.decode(path.substring(1, slash), StandardCharsets.UTF_8).trim();
            String title = URLDecoder.decode(path.substring(slash + 1), StandardCharsets.UTF_8).trim();
            for (Song song : songs) {
                if (song.artist().equalsIgnoreCase(artist) && song.title().equalsIgnoreCase(title)
                        && !song.lyrics().isEmpty()) {
                    found = song;
                }
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            // not /<artist>/<title>, or a malformed escape
        }
        if (found == null) {
            send(out, "404 Not Found", "text/plain", "not found");
        } else {
            List<String> lines = new ArrayList<>();
            for (String line : found.lyrics()) lines.add(escape(line));
            send(out, "200 OK", "text/html", "<html><head><title>" + escape(found.name())
                    + "</title></head><body><h1>" + escape(found.name()) + "</h1><div id=\"lyrics\">"
                    + String.join("<br>", lines) + "</div></body></html>");
        }
    }

    static void head(OutputStream out, String status, String... headers) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\nConnection: close\r\n");
        for (String header : headers) head.append(header).append("\r\n");
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    static void send(OutputStream out, String status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        head(out, status, "Content-Type: " + type + "; charset=utf-8", "Content-Length: " + bytes.length);
        out.write(bytes);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
