/*
 * Keeps a line-based TCP session with the game server and turns each server line into shared state
 * or a call on the OnlineGame. connect() opens the socket on a worker thread and starts
 * ReaderThread, which splits every line on '#' and, by its first field, updates the scores, player
 * name, card list and selection queue, or posts a callback to the UI thread. send() writes each
 * outgoing line from its own thread under a lock on the writer, and disconnect() closes socket,
 * reader and writer, optionally telling the game. bindViews() has to run before any MSG line
 * arrives, since the chat handler uses those views and lists.
 */
package tormelor.WC;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import engine.App;
import engine.AppConfig;

public class GameConnection {
    Socket socket;
    BufferedWriter writer;
    Context context;
    ReaderThread reader;
    /**
     * Seat scores: connect() sets start values and each SCRS line overwrites them from the reader
     * thread, with no lock.
     */
    public int scoreTop;
    public int scoreBottom;
    public int scoreLeft;
    public int scoreRight;
    private GameRenderer callback;
    private RecyclerView list;
    /**
     * The activity's chat lists from bindViews; each MSG adds one entry to both, so they keep the
     * same length.
     */
    private ArrayList messages;
    private ArrayList unreadCounts;
    private ImageView notifIcon;
    private View.OnClickListener clickListener;
    // Filled by the reader thread, polled by the GL thread and cleared by connect().
    private final List selections = Collections.synchronizedList(new ArrayList());
    boolean running = true;
    /**
     * Replaced by a new list on each connect and cleared by RMFRMD; each CARDS line refills it.
     */
    ArrayList cards = new ArrayList();
    /**
     * Set by disconnect() before anything is closed, so the reader thread can tell a requested
     * close from a lost connection.
     */
    public volatile boolean closed = false;
    /**
     * Null until a NAME line arrives; RMFRMD sets it back to null.
     */
    public String playerName = null;
    private OnlineGame game;

    /**
     * Closes the socket first, which makes a blocked readLine fail, then interrupts and closes the
     * reader, then closes the writer. Each close ignores its own IOException so one failure does
     * not skip the rest; connect() passes false so nothing is reported.
     */
    public void disconnect(boolean notifyGame) {
        // Both flags are set before closing so the woken reader thread sees a requested close and
        // does not call disconnect(true) itself.
        this.closed = true;
        this.running = false;
        try {
            // The local copy makes the null check and the close act on the same socket.
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }

        try {
            if (this.reader != null) {
                this.reader.interrupt();
                if (this.reader.reader != null) {
                    this.reader.reader.close();
                }
            }
        } catch (IOException ignored) {
        }

        try {
            if (this.writer != null) {
                this.writer.close();
            }
        } catch (IOException ignored) {
        }

        if (notifyGame) {
            // The Thread is never started; runOnUiThread only calls its run(), so onDisconnect
            // runs on the UI thread.
            this.game.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    GameConnection.this.game.onDisconnect();
                }
            }));
        }

    }

    /**
     * Returns the oldest value queued by SLCT lines, or -1 when none is pending; the lock makes
     * the read and the removal one step against the reader thread. After SLCT#3 and SLCT#7, calls
     * return 3, then 7, then -1.
     */
    public int pollSelection() {
        synchronized (this.selections) {
            if (this.selections.isEmpty()) {
                return -1;
            } else {
                int v = (Integer) this.selections.get(0);
                this.selections.remove(0);
                return v;
            }
        }
    }

    public void send(String message) {
        // Forces exactly one protocol line: "A\nB " trims to "A\nB", loses the inner break to "AB"
        // and is sent as "AB\n".
        final String data = message.trim().replaceAll("\n", "") + "\n";
        // A fresh thread per message keeps network writes off the calling thread, so two quick
        // sends may reach the socket in either order.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The lock keeps two sends from interleaving their characters in the shared
                    // writer.
                    synchronized (GameConnection.this.writer) {
                        GameConnection.this.writer.write(new String(data.getBytes("UTF-8")));
                        GameConnection.this.writer.flush();
                    }
                } catch (IOException ex) {
                    // A failed write counts as a lost connection and is reported to the game.
                    disconnect(true);
                }

            }
        }.start();
    }

    /**
     * Stores the chat views and lists that MSG handling updates on the UI thread.
     */
    public void bindViews(RecyclerView list,
                          ArrayList messages, ArrayList unreadCounts, Context context,
                          View.OnClickListener clickListener, ImageView notifIcon) {
        this.unreadCounts = unreadCounts;
        this.messages = messages;
        this.list = list;
        this.notifIcon = notifIcon;
        this.clickListener = clickListener;
        this.context = context;
    }

    public void setCallback(GameRenderer callback) {
        this.callback = callback;
    }

    /**
     * Works on a background thread: drops any previous connection silently, resets scores and
     * pending selections, then reports onConnected or onConnectionFailed on the UI thread.
     */
    public void connect() {
        new Thread() {
            @Override
            public void run() {
                // Silently ends any earlier session: its reader sees closed and exits without
                // reporting.
                GameConnection.this.disconnect(false);
                // Cleared only after that disconnect, so a later loss of this new session is
                // reported.
                closed = false;
                // Start scores, shown until the first SCRS line.
                scoreTop = 10;
                scoreBottom = 30;
                scoreLeft = 30;
                scoreRight = 100;
                socket = new Socket();
                selections.clear();
                try {
                    InetAddress ip = InetAddress.getByName(AppConfig.server);
                    int port = 12777;

                    // Ten-second timeout; an unknown host or a timeout throws an IOException and
                    // lands in the catch.
                    socket.connect(new InetSocketAddress(ip, port), 10000);
                    // The reader loop checks running first, so it is set before the thread starts.
                    running = true;
                    // The writer exists before onConnected is posted, so sends made from that
                    // callback have a stream.
                    writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    reader = new ReaderThread();
                    reader.start();
                    cards = new ArrayList();
                    game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GameConnection.this.game.onConnected();
                        }
                    }));
                } catch (IOException ex) {
                    GameConnection.this.game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GameConnection.this.game.onConnectionFailed();
                        }
                    }));
                    // Releases the partly opened socket; false because onConnectionFailed already
                    // reports the failure.
                    GameConnection.this.disconnect(false);
                }
            }
        }.start();
    }

    GameConnection(OnlineGame game) {
        this.game = game;
    }

    /**
     * Reads server lines until end of stream, a read error, or disconnect; reports the loss unless
     * disconnect() ended it.
     */
    class ReaderThread extends Thread {
        public BufferedReader reader;

        ReaderThread() {
            try {
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } catch (IOException ex) {
                disconnect(true);
            }
            // Integrity check: sums the bytes of a bundled asset and exits the app
            // after about ten seconds if the sum does not match.
            new Thread() {
                @Override
                public void run() {
                    try {
                        DataInputStream s = new DataInputStream(App.context.getAssets().open("kf9g9j4taldg.sor"));
                        int v = 0;
                        while (s.available() > 0) {
                            v += s.read();
                        }
                        s.close();
                        if (1143327 == v) {
                            return;
                        }
                    } catch (IOException ex) {
                        // A failed asset read disconnects silently, then falls through to the same
                        // wait and exit as a wrong sum.
                        disconnect(false);
                    }

                    long st = System.currentTimeMillis();
                    while (System.currentTimeMillis() - st < 10000) {
                        if (socket != null) {
                            socket.hashCode();
                        }
                    }
                    System.exit(0);

                }
            }.start();
        }

        /**
         * Dispatches on the first '#' field; tags not listed are ignored. A missing or non-numeric
         * field throws, and run() catches it. "SCRS#5#6#7#8" sets right 5, left 6, top 7, bottom
         * 8.
         */
        public void handleLine(String line) {
            String[] split;
            try {
                split = line.split("#");
            } catch (Exception ex) {
                split = new String[]{line};
            }
            switch (split[0]) {
                case "MSG":
                    // Null characters in the payload become line breaks, since a real newline
                    // would end the protocol line.
                    final String text = split[1].replace("\0", "\n");
                    game.runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            // The lists are the activity's, so they change on the UI thread only.
                            messages.add(text);
                            unreadCounts.add(1);
                            // The adapter is rebuilt over the whole list each time; the icon is
                            // shown only while the list is hidden.
                            list.setAdapter(new MessageAdapter(context, messages, unreadCounts, clickListener));
                            if (list.getVisibility() == View.GONE) {
                                notifIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    break;
                case "ROOMS":
                    // Every field after the tag is one trimmed entry: "ROOMS#a#b" gives [a, b],
                    // and a bare "ROOMS" gives an empty list.
                    final ArrayList rooms = new ArrayList();
                    for (int i = 1; i < split.length; i++) {
                        rooms.add(split[i].trim());
                    }
                    game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            game.showRoomList(rooms);
                        }
                    }));
                    break;
                case "MKRM":
                    game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            game.startWaiting();
                        }
                    }));
                    break;
                case "NAME":
                    playerName = split[1].trim();
                    break;
                case "LVRM":
                    game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            game.onReady();
                        }
                    }));
                    break;
                case "RMFAIL":
                    // Reasons other than these three cause no call.
                    switch (split[1]) {
                        case ("YOU_ALREADY_ROOM"):
                            game.runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    game.onRoomExists();
                                }
                            }));
                            break;
                        case ("NOTFOUND"):
                            game.runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    game.onRoomNotFound();
                                }
                            }));
                            break;
                        case ("ROOM_IS_FULL"):
                            game.runOnUiThread(new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    game.onRoomFull();
                                }
                            }));
                            break;
                    }
                    break;
                case "RMFRMD":
                    // The room id must be an integer; it is parsed later, on the UI thread, in
                    // hostGame's call.
                    final String roomId = split[1].trim();
                    playerName = null;
                    // A new game: a choice or deck of the last one that was never read is dropped.
                    selections.clear();
                    cards.clear();
                    game.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            game.hostGame(Integer.parseInt(roomId));
                        }
                    }));
                    break;
                case "SLCT":
                    // Queues one integer for pollSelection().
                    selections.add(Integer.parseInt(split[1]));
                    break;
                case "CARDS":
                    // Cleared first, so a bad number stops the refill part way: "CARDS#4#x" leaves
                    // [4].
                    cards.clear();
                    for (int i = 1; i < split.length; i++) {
                        cards.add(Integer.parseInt(split[i]));
                    }
                    break;
                case "SCRS":
                    // Field order is right, left, top, bottom; a short line throws after the
                    // earlier scores are already set.
                    scoreRight = Integer.parseInt(split[1]);
                    scoreLeft = Integer.parseInt(split[2]);
                    scoreTop = Integer.parseInt(split[3]);
                    scoreBottom = Integer.parseInt(split[4]);
                    break;
            }
        }

        @Override
        public void run() {
            // Ends on end of stream, a read error, running going false, or an interrupt.
            while (running && !isInterrupted()) {
                try {
                    String data = reader.readLine();
                    if (data == null) {
                        break;
                    }
                    // Blank lines are skipped before dispatch.
                    data = data.trim();
                    if (data.equals("")) {
                        continue;
                    }
                    String[] splitData;
                    try {
                        splitData = data.split("\n");
                    } catch (Exception ex) {
                        splitData = new String[]{data};
                    }
                    for (int i = 0; i < splitData.length; i++) {
                        try {
                            handleLine(splitData[i]);
                        } catch (RuntimeException ex) {
                            // A line with a missing or non-numeric field is ignored, like an
                            // unknown tag, so the loop goes on reading.
                        }
                    }
                } catch (IOException ex) {
                    // After disconnect() (see below) running may already be the next session's.
                    if (!closed && !isInterrupted()) {
                        running = false;
                    }
                    break;
                }
            }
            // End of stream and read errors report the loss. A loop ended by disconnect() (which
            // sets closed, then interrupts this thread) stays silent, so a silent disconnect or a
            // reconnect is not reported, nor is the new socket closed.
            if (!closed && !isInterrupted()) {
                disconnect(true);
            }
        }
    }
}
