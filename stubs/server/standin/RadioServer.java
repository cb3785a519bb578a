// Stands in for one port of the internet radio stream servers (Shoutcast/Icecast kind). Any path is a
// station: a never-ending 16-bit mono PCM WAV of the station's own tone, generated as it streams, that
// moves to the next song of songs.txt every two seconds of audio; a request with "Icy-MetaData: 1"
// gets "icy-metaint" and a StreamTitle block at each new song. /played.html is the Shoutcast history
// page of the songs this port really streamed, newest first, in the page's zone UTC+3.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RadioServer implements StandInServers.Handler {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("H:mm:ss").withZone(ZoneOffset.ofHours(3));
    private static final int HISTORY_SIZE = 20;
    private static final int WAV_DATA_SIZE = 0x7FFFFFD0; // hours of audio: the stream never ends in use

    private final List<StandInServers.Song> songs;
    private final int sampleRate;
    private final Map<String, Integer> nextSong = new HashMap<>(); // station path -> song index
    private final Deque<String[]> played = new ArrayDeque<>();    // {time, "Artist - Title"}, newest first

    RadioServer(List<StandInServers.Song> songs, int sampleRate) {
        this.songs = songs;
        this.sampleRate = sampleRate;
    }

    @Override
    public void answer(String path, Map<String, String> headers, OutputStream out) throws IOException {
        if (path.equals("/played.html")) {
            history(out);
            return;
        }
        boolean icy = "1".equals(headers.get("icy-metadata"));
        int metaInt = sampleRate / 2;    // bytes of a quarter second
        int songBytes = metaInt * 8;     // two seconds
        StandInServers.head(out, "200 OK", "Content-Type: audio/wav" + (icy ? "\r\nicy-metaint: " + metaInt : ""));
        byte[] header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + WAV_DATA_SIZE)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(WAV_DATA_SIZE).array();
        byte[] second = new byte[sampleRate * 2]; // one second of the station's tone, repeated
        int hertz = 220 + Math.floorMod(path.hashCode(), 12) * 40;
        for (int i = 0; i < sampleRate; i++) {
            short sample = (short) (6000 * Math.sin(2 * Math.PI * hertz * i / sampleRate));
            second[2 * i] = (byte) sample;
            second[2 * i + 1] = (byte) (sample >> 8);
        }
        byte[] audio = new byte[metaInt];
        String title = null;
        for (long position = 0; position < 44L + WAV_DATA_SIZE; position += metaInt) {
            String newTitle = title;
            if (position % songBytes == 0) newTitle = startSong(path);
            if (icy && position > 0) { // the block tells the title of the audio after it
                out.write(metadata(newTitle.equals(title) ? "" : "StreamTitle='" + newTitle + "';"));
            }
            title = newTitle;
            for (int i = 0; i < metaInt; i++) {
                long at = position + i;
                audio[i] = at < 44 ? header[(int) at] : second[(int) ((at - 44) % second.length)];
            }
            out.write(audio);
        }
    }

    /** ICY metadata block: a length byte L, then the text padded with NULs to 16 * L bytes. */
    private static byte[] metadata(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        byte[] block = new byte[1 + (bytes.length + 15) / 16 * 16];
        block[0] = (byte) ((bytes.length + 15) / 16);
        System.arraycopy(bytes, 0, block, 1, bytes.length);
        return block;
    }

    /** Each station starts at its own place in the song list and goes on from there. */
    private synchronized String startSong(String station) {
        int index = nextSong.getOrDefault(station, Math.floorMod(station.hashCode() * 7, songs.size()));
        nextSong.put(station, (index + 1) % songs.size());
        String name = songs.get(index).name();
        played.addFirst(new String[] {TIME.format(Instant.now()), name});
        if (played.size() > HISTORY_SIZE) played.removeLast();
        return name;
    }

    private void history(OutputStream out) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><title>Stream history</title></head><body>\n"
                + "<table><tbody><tr><td>Stand-in radio server</td></tr></tbody></table>\n"
                + "<table><tbody><tr><td><a href=\"/played.html\">Song History</a></td></tr></tbody></table>\n"
                + "<table><tbody>\n<tr><td><b>Played @</b></td><td><b>Song Title</b></td></tr>\n");
        synchronized (this) {
            boolean current = true; // marked inside the title cell: the fragment's replace then leaves the bare title
            for (String[] row : played) {
                page.append("<tr><td>").append(row[0]).append("</td><td>").append(StandInServers.escape(row[1]))
                        .append(current ? "<b style=\"margin-left:2em\">Current Song</b>" : "")
                        .append("</td></tr>\n");
                current = false;
            }
        }
        StandInServers.send(out, "200 OK", "text/html", page.append("</tbody></table>\n</body></html>\n").toString());
    }
}
