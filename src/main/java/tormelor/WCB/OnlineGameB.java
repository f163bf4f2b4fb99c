/*
 * Runs the online lobby screen: setState switches among screen states 0 to 4, outgoing requests go
 * through a RoomSession, and its callbacks (onAuthSuccess, onRoomList, startGame, onConnectionLost
 * and others) move the screen on. A room list arrives in two steps: populateRooms inflates one
 * hidden button per room, and a waiting thread hands the owner list that onRoomList stores in
 * pendingRooms to showRoomList. showRoomList drops banned owners, reveals the rest and loads owner
 * pictures from the cache or from S3. Banned owner ids persist in SharedPreferences, and their
 * count goes out with each refresh request from cancelPendingLoads. The busy flag and
 * startRequestTimer give each join or create request a 10-second deadline.
 */
package tormelor.WCB;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abyadtherock.tormelor.R;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.google.android.gms.ads.AdView;

import tormelor.WC.GameState;

import helpers.ImageHelper;
import helpers.NameFilter;
import helpers.ThemeHelper;

import online.ChatAdapter;
import online.ProfileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import o2.j_2;
import o2.k_2;

public class OnlineGameB extends Activity {
    /**
     * The three panels are built and initialised in onCreate; setState toggles their parts.
     */
    LeftPanel leftPanel;
    RoomPanel roomPanel;
    StatusPanel statusPanel;

    private AdView adView;
    /**
     * Holds the loaded interstitial, or null; the load callbacks in requestInterstitialAd set and
     * clear it, and showInterstitialOrRetry reads it to decide whether to request a new one.
     */
    public x2.a_2 interstitialAd;
    public RoomSession roomSession;
    private View bottomPart;
    private View chatIconLayout;
    GameView gameView;
    private Context appContext;
    private ImageButton chatButton;
    ImageButton sendButton;
    EditText textSend;
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    private ImageView notifIcon;
    /**
     * chatNames and chatCounts are parallel lists behind every ChatAdapter built here. onCreate
     * also hands them to roomSession, so they are cleared in place and never replaced.
     */
    private ArrayList chatNames =new ArrayList();
    private ArrayList chatCounts =new ArrayList();
    /**
     * Set by onRejoin and cleared by startGame; while it is true, resetWaiting treats the screen
     * like a running game.
     */
    boolean rejoining = false;
    RelativeLayout rootLayout;
    ImageView backgroundView;
    public ProfileHelper profileHelper;
    /**
     * True from a join or create request until an answer callback clears it; the startRequestTimer
     * thread polls it.
     */
    public boolean busy = false;
    public RelativeLayout waitLayout;
    /**
     * One inflated view per room, in the order of the names given to populateRooms; showRoomList
     * pairs index i with owner index i.
     */
    private ArrayList roomButtons = new ArrayList();
    String lastName;
    /**
     * Current screen: 0 shows leftPanel, 1 the lobby, 2 the message screen, 3 the game, 4 the room
     * list.
     */
    private int state = 0;
    /**
     * The same list object showRoomList filters, so it stays aligned with roomButtons when the
     * picture thread reads it.
     */
    ArrayList ownerNames;
    Thread pictureLoadThread;
    /**
     * Owner ids as decimal strings; its size is also the next free "banned" key index in
     * saveBannedName.
     */
    public ArrayList bannedNames;
    /**
     * Written by onRoomList, taken and cleared by the populateRooms waiting thread, and dropped by
     * cancelPendingLoads.
     */
    ArrayList pendingRooms;
    Thread roomRefreshThread;
    /**
     * Set by startFacebookAuth and cleared by onAuthSuccess or onFbAuthFailed; the watchdog thread
     * checks it after loadTimeoutMs.
     */
    boolean authPending = false;

    /**
     * cancelPendingLoads runs at most once per timeoutMs of lastActionTime; blockAndLeave moves
     * lastActionTime back to force a run.
     */
    long lastActionTime = 0L;
    long timeoutMs = 4000L;
    /**
     * lastLeaveTime is stamped when state 3 starts; leaving through the back dialog shows an
     * interstitial only when more than leaveDelayMs have passed since then.
     */
    long lastLeaveTime = 0L;
    long leaveDelayMs = 30000L;
    /**
     * How long startFacebookAuth waits for an answer before it reports failure.
     */
    long loadTimeoutMs = 6000L;

    /**
     * Clears the screen so setState can reveal only what the new state needs; waitLayout, the
     * banner and the chat icon layout are left unchanged here.
     */
    public void hideAllViews() {
        this.leftPanel.setVisibility(View.GONE);
        this.roomPanel.setLobbyVisibility(View.GONE);
        this.roomPanel.setRoomListVisibility(View.GONE);
        this.backgroundView.setVisibility(View.GONE);
        this.statusPanel.setGameVisibility(View.GONE);
        this.statusPanel.setMessageVisibility(View.GONE, "");
        this.chatButton.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        this.bottomPart.setVisibility(View.GONE);
    }

    /**
     * Stores the state, hides everything, then shows that state's views. States 0, 1, 2 and 4 show
     * the banner and background, clear the chat lists and hide the status overlay at the end.
     * State 3 returns early with the overlay shown. Any value outside 0 to 4 returns after
     * hideAllViews, leaving the screen blank and the overlay as it was. Only state 2 uses str.
     */
    public void setState(int state2, String str) {
        this.state = state2;
        hideAllViews();
        if (this.state != 0) {
            if (this.state != 1) {
                if (this.state != 2) {
                    if (this.state == 3) {
                        // This game start time is what onBackPressed compares against leaveDelayMs
                        // before offering an interstitial.
                        this.lastLeaveTime = System.currentTimeMillis();
                        if (this.adView != null) {
                            this.adView.c();
                            this.adView.setVisibility(View.GONE);
                        }
                        this.statusPanel.setGameVisibility(0);
                        // The Thread object only serves as a Runnable posted to the UI thread; it
                        // is never started.
                        runOnUiThread(new Thread() {
                            @Override
                            public void run() {
                                hideKeyboard();
                            }
                        });
                        // The game screen starts with the chat closed and the notification icon
                        // hidden; the chat button reopens it.
                        this.notifIcon.setVisibility(View.GONE);
                        this.chatButton.setVisibility(View.VISIBLE);
                        this.chatIconLayout.setVisibility(View.VISIBLE);
                        this.statusPanel.setOverlayVisibility(0);
                        return;
                    } else if (this.state == 4) {
                        if (this.adView != null) {
                            this.adView.d();
                            this.adView.setVisibility(View.VISIBLE);
                        }
                        this.chatNames.clear();
                        this.chatCounts.clear();
                        this.backgroundView.setVisibility(View.VISIBLE);
                        this.roomPanel.setRoomListVisibility(0);
                        // Entering the room list requests a fresh list, subject to the 4000 ms
                        // throttle in cancelPendingLoads.
                        cancelPendingLoads();
                    } else {
                        return;
                    }
                } else {
                    if (this.adView != null) {
                        this.adView.d();
                        this.adView.setVisibility(View.VISIBLE);
                    }
                    this.chatNames.clear();
                    this.chatCounts.clear();
                    // A new adapter over the just-cleared lists is set on the UI thread, so
                    // earlier messages vanish from the view.
                    this.chatAdapter = new ChatAdapter(this.appContext, this.chatNames, this.chatCounts, this.clickListener);
                    runOnUiThread(new Thread() {
                        @Override
                        public void run() {
                            recyclerView.setAdapter(chatAdapter);
                            hideKeyboard();
                        }
                    });
                    this.backgroundView.setVisibility(View.VISIBLE);
                    this.statusPanel.setMessageVisibility(0, str);
                }
            } else {
                if (this.adView != null) {
                    this.adView.d();
                    this.adView.setVisibility(View.VISIBLE);
                }
                this.chatNames.clear();
                this.chatCounts.clear();
                this.backgroundView.setVisibility(View.VISIBLE);
                this.roomPanel.setLobbyVisibility(0);
            }
        } else {
            if (this.adView != null) {
                this.adView.d();
                this.adView.setVisibility(View.VISIBLE);
            }
            this.chatNames.clear();
            this.chatCounts.clear();
            this.backgroundView.setVisibility(View.VISIBLE);
            this.leftPanel.setVisibility(0);
        }
        // Reached by states 0, 1, 2 and 4 only; state 3 and unknown states returned above.
        this.statusPanel.setOverlayVisibility(8);
    }

    /**
     * Blank or whitespace-only names get a dialog and send nothing. Otherwise it sends the trimmed
     * name, so "  Room1 " goes out as Room1, shows the waiting screen and starts the 10-second
     * timer that an answer callback must stop.
     */
    public void joinRoom(String str) {
        if (str == null || str.trim().equals("")) {
            showMessageDialog((String) getText(R.string.no_name_entered));
            return;
        }
        runOnUiThread(new Thread() {
            @Override
            public void run() {
                hideKeyboard();
            }
        });
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(str.trim());
        roomSession.send(sb.toString());
        this.waitLayout.setVisibility(0);
        startRequestTimer();
    }

    /**
     * Clearing busy ends the request timer loop before it can show its timeout dialog.
     */
    public void onInnerMessage() {
        this.busy = false;
        this.waitLayout.setVisibility(8);
        setState(2, (String) getText(R.string.inner_msg_1));
    }

    /** Shows cached owner pictures at once, then downloads the missing ones in the background. */
    private void loadRoomPictures() {
        // The first pass runs on the calling thread and shows only pictures already on disk; any
        // exception silently ends this pass, and the download pass still starts.
        try {
            int i = 0;
            while (i < this.ownerNames.size()) {
                Uri c = ImageHelper.getCachedPicture((String) this.ownerNames.get(i), getExternalFilesDir(null));
                if (c != null) {
                    ImageHelper.showPicture((ImageView) ((View) this.roomButtons.get(i)).findViewById(R.id.room_owner_pic), (String) this.ownerNames.get(i), c, this);
                }
                i++;
            }
        } catch (Exception unused) {
        }
        // Downloads only owners with no cached picture, one at a time. It checks for interruption
        // after each owner, so cancelPendingLoads stops it between downloads; any exception ends
        // the thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                int i = 0;
                while (i < OnlineGameB.this.ownerNames.size()) {
                    try {
                        if (ImageHelper.getCachedPicture((String) OnlineGameB.this.ownerNames.get(i), OnlineGameB.this.getExternalFilesDir(null)) == null) {
                            downloadOwnerPicture((ImageView) ((View) OnlineGameB.this.roomButtons.get(i)).findViewById(R.id.room_owner_pic), (String) OnlineGameB.this.ownerNames.get(i));
                        }
                        if (!isInterrupted()) {
                            i++;
                        } else {
                            return;
                        }
                    } catch (Exception unused) {
                        return;
                    }
                }
            }
        };
        // Kept so cancelPendingLoads can interrupt it.
        this.pictureLoadThread = thread;
        thread.start();
    }

    /**
     * Always sends one message through the session. During a rejoin or a game it marks gameView
     * inactive. In the lobby (state 1) it stays in the lobby while still connected, or else
     * disconnects and returns to state 0, and then shows dialog_content_1. States 0, 2 and 4 only
     * send.
     */
    public void resetWaiting() {
        if (this.rejoining) {
            this.roomSession.send("");
            this.gameView.active = false;
        } else if (this.state == 3) {
            this.roomSession.send("");
            this.gameView.active = false;
        } else {
            this.roomSession.send("");
            if (this.state == 1) {
                RoomSession roomSession2 = this.roomSession;
                if (roomSession2.connected) {
                    setState(1, null);
                } else {
                    roomSession2.setConnected(false);
                    setState(0, null);
                }
                showMessageDialog((String) getText(R.string.dialog_content_1));
            }
        }
    }

    /**
     * Returns true only when the picture file and the profile view both exist. The image itself is
     * set later on the UI thread, so it may not be on screen yet when this returns.
     */
    public boolean showOwnPicture() {
        Uri ownPictureUri = getOwnPictureUri();
        boolean shown = false;
        if (ownPictureUri != null && this.leftPanel.profileImage != null && new File(ownPictureUri.getPath()).exists()) {
            final Uri uri = ownPictureUri;
            runOnUiThread(new Thread((Runnable) new Runnable() {
                @Override
                public void run() {
                    leftPanel.profileImage.setImageURI(uri);
                }
            }));
            shown = true;
        }
        return shown;
    }

    /**
     * Looks for "<userId>.jpg" in the app's external files folder; returns null when no such file
     * exists.
     */
    private Uri getOwnPictureUri() {
        File file = new File(getExternalFilesDir((String) null), "" + ImageHelper.userId + ".jpg");
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Throttled: with the last run at t=7000, a call at t=10000 is skipped (3000 ≤ 4000) and one
     * at t=11500 runs (4500 > 4000). A run interrupts both loader threads, drops any waiting owner
     * list and sends a request that carries the number of banned ids.
     */
    public void cancelPendingLoads() {
        if (System.currentTimeMillis() - this.lastActionTime > this.timeoutMs) {
            this.lastActionTime = System.currentTimeMillis();
            Thread thread = this.pictureLoadThread;
            if (thread != null) {
                try {
                    thread.interrupt();
                } catch (Exception unused) {
                }
            }
            Thread thread2 = this.roomRefreshThread;
            if (thread2 != null) {
                try {
                    thread2.interrupt();
                } catch (Exception unused2) {
                }
            }
            // Clearing pendingRooms discards an owner list that no waiting thread has consumed
            // yet.
            this.pendingRooms = null;
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(this.bannedNames.size());
            this.roomSession.send(sb.toString());
        }
    }

    /** Reads the stored banned ids ("banned0", "banned1", ...) until the first missing one. */
    private void loadBannedNames() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = this.appContext.getSharedPreferences("bannedNames", 0);
        this.bannedNames = new ArrayList();
        int i = 0;
        // Reads at most keys banned0 through banned2000.
        while (i <= 2000) {
            long j = sharedPreferences.getLong("banned" + i, -1);
            // -1 is the default for a missing key, so a stored id of -1 would also end the list.
            // saveBannedName keeps the keys contiguous from 0.
            if (j == -1) {
                return;
            }
            this.bannedNames.add("" + j);
            i++;
        }
    }

    /**
     * Replaces the room list with one hidden button per name, themed by ThemeHelper.theme;
     * clicking a button calls joinRoom with that name.
     */
    public void populateRooms(ArrayList arrayList) {
        if (!this.roomButtons.isEmpty()) {
            this.roomPanel.roomList.removeAllViews();
            this.roomButtons.clear();
        }
        for (int i = 0; i < arrayList.size(); i++) {
            View inflate = ThemeHelper.theme == 0 ? getLayoutInflater().inflate(R.layout.b_room_button, null) : getLayoutInflater().inflate(R.layout.b_room_button_dark, null);
            this.roomButtons.add(inflate);
            Button button = (Button) inflate.findViewById(R.id.inst_join_button);
            button.setText((CharSequence) arrayList.get(i));
            final String str = (String) arrayList.get(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    joinRoom(str);
                }
            });
            // Buttons stay hidden until showRoomList has checked their owners against bannedNames.
            inflate.setVisibility(View.GONE);
            this.roomPanel.roomList.addView(inflate);
        }
        // Waits up to 10 seconds for the room owners to arrive.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Polls pendingRooms every 100 ms for 100 tries. When it finds the list it runs
                // showRoomList on this background thread and then clears the field; once
                // interrupted it stops.
                int i = 0;
                while (i < 100) {
                    ArrayList k = OnlineGameB.this.pendingRooms;
                    if (k != null) {
                        showRoomList(k);
                        OnlineGameB.this.pendingRooms = null;
                        return;
                    } else if (!isInterrupted()) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        i++;
                    } else {
                        return;
                    }
                }
            }
        };
        // Kept so cancelPendingLoads can interrupt the wait.
        this.roomRefreshThread = thread;
        thread.start();
    }

    /**
     * Only stores the list; the populateRooms thread picks it up within about 100 ms, whether it
     * arrived before or after the buttons were built.
     */
    public void onRoomList(ArrayList arrayList) {
        this.pendingRooms = arrayList;
    }

    /**
     * Walks owners and buttons in step. A banned owner's button and id are removed, and i steps
     * back so the pair shifted into that index is checked next. With owners [5, 7, 9] and 7
     * banned, i=1 removes 7, then i=1 checks 9. Because ownerNames is the same list, it shrinks
     * too and stays aligned for loadRoomPictures.
     */
    public void showRoomList(ArrayList arrayList) {
        this.ownerNames = arrayList;
        final ArrayList arrayList2 = new ArrayList();
        final ArrayList arrayList3 = new ArrayList();
        for (int i = 0; i < arrayList.size() && i < this.roomButtons.size(); i++) {
            String str = (String) arrayList.get(i);
            if (this.bannedNames.contains(str)) {
                arrayList3.add((View) this.roomButtons.get(i));
                this.roomButtons.remove(i);
                arrayList.remove(i);
                i--;
            } else {
                View view = (View) this.roomButtons.get(i);
                final Button button = (Button) view.findViewById(R.id.inst_join_button);
                ((Button) view.findViewById(R.id.block_user_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmBlockUser(str, button.getText().toString());
                    }
                });
                arrayList2.add(view);
            }
        }
        // Showing kept buttons and detaching removed ones must happen on the UI thread, since this
        // method runs on the waiting thread.
        runOnUiThread(new Thread()         {
            @Override
            public void run() {
                for (int i = 0; i < arrayList2.size(); i++) {
                    ((View) arrayList2.get(i)).setVisibility(View.VISIBLE);
                }
                for (int i2 = 0; i2 < arrayList3.size(); i2++) {
                    roomPanel.roomList.removeView((View) arrayList3.get(i2));
                }
                arrayList2.clear();
            }
        });
        // Runs the cached-picture pass on the current thread and starts the download thread.
        loadRoomPictures();
    }

    /**
     * Confirming blocks the owner id str; str2 is only the room name appended to the message.
     */
    public void confirmBlockUser(final String str, String str2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.block_dialog_title).setMessage(getText(R.string.block_dialog_leave_msg) + str2);
        builder.setPositiveButton(R.string.block_dialog_confirm, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener()         {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                blockAndLeave(str);
            }
        }).setNegativeButton(R.string.block_dialog_no, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener()         {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final AlertDialog create = builder.create();
        create.show();
        // The Handler binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread of a click.
        final Handler handler = new Handler();
        final AlertDialog alertDialog = create;
        // Closes the dialog by itself after 4 seconds.
        Runnable dismissTask = new Runnable() {
            @Override
            public void run() {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        };
        final Handler handler2 = handler;
        final Runnable runnable = dismissTask;
        // Any dismissal cancels the pending auto-close, so the timer never fires for a dialog
        // closed earlier.
        create.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler2.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(dismissTask, 4000);
    }

    /**
     * Moving lastActionTime back by timeoutMs makes the throttle check pass. With last=10000 and
     * now=11000, it becomes 6000, and 11000-6000=5000 > 4000, so a refresh carrying the new banned
     * count goes out at once.
     */
    public void blockAndLeave(final String str) {
        saveBannedName(str);
        this.lastActionTime -= this.timeoutMs;
        cancelPendingLoads();
    }

    /**
     * Duplicates are ignored. The new id goes under key "banned" + current size, so the keys stay
     * contiguous for loadBannedNames. Long.valueOf throws on a non-numeric id before anything is
     * written. commit writes synchronously before the in-memory list grows.
     */
    public void saveBannedName(String str) {
        if (!this.bannedNames.contains(str)) {
            SharedPreferences.Editor edit = this.appContext.getSharedPreferences("bannedNames", 0).edit();
            edit.putLong("banned" + this.bannedNames.size(), Long.valueOf(str).longValue());
            edit.commit();
            this.bannedNames.add(str);
        }
    }

    /**
     * Clearing busy stops the request timer; showMessageDialog also hides the waiting screen, and
     * a new room list is requested.
     */
    public void onRoomFull() {
        this.busy = false;
        showMessageDialog((String) getText(R.string.room_is_full));
        cancelPendingLoads();
    }

    public void onRoomNotFound() {
        this.busy = false;
        showMessageDialog((String) getText(R.string.room_not_found));
        cancelPendingLoads();
    }

    /**
     * Clears pending flags and the waiting screen, resets the game view and starts it with i and
     * the user name, or null when the name is blank. State 3 is set afterwards, which stamps
     * lastLeaveTime.
     */
    public void startGame(int i) {
        this.rejoining = false;
        this.busy = false;
        this.waitLayout.setVisibility(8);
        this.gameView.reset();
        System.gc();
        this.statusPanel.update(0, 0, null);
        String str = ImageHelper.userName;
        if (str == null || str.trim().equals("")) {
            this.gameView.start(i, 0, null);
        } else {
            this.gameView.start(i, 0, ImageHelper.userName);
        }
        setState(3, null);
        this.statusPanel.onGameStarted();
    }

    public void hideKeyboard() {
        // "input_method" is Context.INPUT_METHOD_SERVICE; without a focused view there is no
        // window token, so nothing is done.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Runs on the picture thread. It writes "<owner>.jpg" into the external files folder, then
     * shows the picture from the cache. Any failure is only logged, so the loop in
     * loadRoomPictures moves on.
     */
    public void downloadOwnerPicture(ImageView imageView, String str) {
        try {
            File folder = getExternalFilesDir(null);
            File file = new File(folder, str + ".jpg");
            // Owner ids whose path resolves outside the folder, such as "../x", are skipped
            // without downloading.
            if (!isInsideFolder(folder, file)) {
                return;
            }
            // A new client is built for each picture, using the keys from ImageHelper.
            BasicAWSCredentials credentials = new BasicAWSCredentials(ImageHelper.getAccessKey(), ImageHelper.getSecretKey());
            S3Object object = new AmazonS3Client(credentials).a("YOUR_S3_BUCKET/public", str + ".jpg");
            // Both streams are closed on every path; a failed download leaves no partial file that
            // would be cached as the picture.
            try (S3ObjectInputStream inputStream = object.i();
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                // Copies in 1024-byte chunks until read returns -1 at end of stream, or 0.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            ImageHelper.showPicture(imageView, str, ImageHelper.getCachedPicture(str, getExternalFilesDir(null)), this);
        } catch (Exception e) {
            Log.w("OnlineGameB", "owner picture download failed", e);
        }
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. A null folder falls
     * back to the current directory. Adding the separator stops sibling matches: base
     * "/data/files" would otherwise accept "/data/files2/x.jpg".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = (folder != null ? folder : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Sends a message built from the Facebook SDK call and sets authPending. A watchdog thread
     * then sleeps loadTimeoutMs (6000 ms); if no answer has cleared authPending by then, it
     * disconnects and runs onFbAuthFailed on the UI thread. An interrupted sleep is ignored, and
     * the check still runs.
     */
    public void startFacebookAuth() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(com.facebook.a_2.g().p());
        this.roomSession.send(sb.toString());
        this.authPending = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(loadTimeoutMs);
                } catch (Exception unused) {
                }
                if (authPending) {
                    roomSession.setConnected(false);
                    runOnUiThread((Runnable) new Runnable() {
                        @Override
                        public void run() {
                            onFbAuthFailed();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Also used by the watchdog; disconnecting again there has the same effect.
     */
    public void onFbAuthFailed() {
        this.authPending = false;
        this.roomSession.setConnected(false);
        showMessageDialog((String) getText(R.string.auth_fb_failed));
    }

    /**
     * Blank names get no_name_entered. When z is true, the trimmed name must also pass
     * NameFilter.isForbidden, and a forbidden name clears the input and shows invalid_name. When z
     * is false, no filter check is made. A valid name is sent trimmed, with the waiting screen and
     * the 10-second timer.
     */
    public void createRoom(String str, boolean z) {
        if (!(str == null || str.trim().equals(""))) {
            if (!z || !NameFilter.isForbidden(str.trim())) {
                hideKeyboard();
                RoomSession roomSession2 = this.roomSession;
                StringBuilder sb = new StringBuilder();
                sb.append(z ? "" : "");
                sb.append(str.trim());
                roomSession2.send(sb.toString());
                this.waitLayout.setVisibility(0);
                startRequestTimer();
                return;
            }
            this.roomPanel.nameInput.setText("");
            showMessageDialog((String) getText(R.string.invalid_name));
            return;
        }
        showMessageDialog((String) getText(R.string.no_name_entered));
    }

    /**
     * Moves to the lobby, requests a room list through the throttle, and remembers the current
     * user name when one is set.
     */
    public void onAuthSuccess() {
        this.authPending = false;
        setState(1, null);
        this.waitLayout.setVisibility(8);
        cancelPendingLoads();
        if (ImageHelper.userName != null) {
            this.lastName = ImageHelper.userName;
        }
    }

    /**
     * The waiting screen is hidden by showMessageDialog.
     */
    public void onRoomExists() {
        this.busy = false;
        showMessageDialog((String) getText(R.string.room_already_exists));
    }

    /**
     * The lobby and message screens fall back to state 0 with a dialog, a running game goes
     * through resetWaiting, and states 0 and 4 are left alone.
     */
    public void onConnectionLost() {
        int i = this.state;
        if (i != 1 && i != 2) {
            if (i == 3) resetWaiting();
            return;
        }
        setState(0, null);
        showMessageDialog((String) getText(R.string.connection_lost));
    }

    public void onDialogContinue() {
        setState(0, null);
        showMessageDialog((String) getText(R.string.dialog_content_1));
    }

    /**
     * rejoining stays true until startGame, which changes how resetWaiting behaves.
     */
    public void onRejoin() {
        this.rejoining = true;
        RoomSession roomSession2 = this.roomSession;
        if (!roomSession2.connected) {
            roomSession2.setConnected(false);
            setState(0, null);
            return;
        }
        setState(1, null);
    }

    public void onConnectionFailed() {
        showMessageDialog((String) getText(R.string.connectionfailed));
    }

    /**
     * On failure interstitialAd becomes null. On success the ad is stored and given a callback.
     * Its b method clears the ad, disables profileHelper, zeroes the four GameState offsets and
     * sets gameView.mode to 17. Its c method only clears the ad.
     */
    public void requestInterstitialAd() {
        x2.a_2.a(this, "", new o2.f_2.a_2().c(), new x2.b_2() {
            @Override
            public void a(k_2 error) {
                interstitialAd = null;
            }

            @Override
            public void b(Object obj) {
                onInterstitialLoaded((x2.a_2) obj);
            }

            public void onInterstitialLoaded(x2.a_2 ad) {
                interstitialAd = ad;
                if (ad != null) {
                    ad.b(new j_2() {
                        @Override
                        public void b() {
                            interstitialAd = null;
                            profileHelper.setEnabled(false);
                            GameState.deltaX = 0.0f;
                            GameState.offsetX = 0.0f;
                            GameState.offsetY = 0.0f;
                            GameState.deltaY = 0.0f;
                            gameView.mode = 17;
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void c(o2.a_2 adError) {
                            interstitialAd = null;
                        }

                        @Override
                        public void e() {
                        }
                    });
                }
            }
        });
    }

    /**
     * With no loaded ad, it requests one and sets mode 17 directly, the same mode the ad's b
     * callback sets; otherwise it hands this activity to the loaded ad.
     */
    public void showInterstitialOrRetry() {
        x2.a_2 ad;
        if (this.interstitialAd != null) {
            ad = this.interstitialAd;
        } else {
            requestInterstitialAd();
            this.gameView.mode = 17;
            return;
        }
        ad.d(this);
    }

    /** Shows a timeout message if no answer clears {@code busy} within 10 seconds. */
    public void startRequestTimer() {
        // While a request is already pending, no second timer starts, so each request has one
        // timer.
        if (!this.busy) {
            this.busy = true;
            new Thread() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Polls every 30 ms. An answer after 2.5 s clears busy and ends the loop, so
                    // nothing is shown.
                    while (busy && System.currentTimeMillis() - currentTimeMillis < 10000) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (busy) {
                        runOnUiThread(new Thread((Runnable) new Runnable() {
                            @Override
                            public void run() {
                                // busy is cleared on the UI thread before the dialog, so a late
                                // answer finds it already false.
                                busy = false;
                                showMessageDialog((String) getText(R.string.req_timeout));
                            }
                        }));
                    }
                }
            }.start();
        }
    }

    /**
     * Stacks the dialog view on top of rootLayout, and OK removes it. Because it also hides
     * waitLayout, every message ends the waiting screen.
     */
    public void showMessageDialog(String str) {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_box, null);
        Button findViewById = (Button) inflate.findViewById(R.id.btn_ok);
        ((TextView) inflate.findViewById(R.id.txt_dia)).setText(str);
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeView(inflate);
            }
        });
        this.rootLayout.addView(inflate);
        this.waitLayout.setVisibility(8);
    }

    public void removeView(View view) {
        this.rootLayout.removeView(view);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // roomSession exists before super.onCreate and the panels, which receive this activity.
        this.roomSession = new RoomSession(this);
        super.onCreate(bundle);
        requestWindowFeature(1);
        View inflate = View.inflate(this, ThemeHelper.theme == 0 ? R.layout.b_online_game : R.layout.b_online_game_dark, null);
        setContentView(inflate);
        this.adView = (AdView) findViewById(R.id.ad_view_2);
        this.adView.b(new o2.f_2.a_2().c());
        this.adView.setAdListener(new o2.c_2() {
            @Override
            public void L() {
            }

            @Override
            public void e() {
            }

            @Override
            public void m() {
            }

            @Override
            public void q() {
            }
        });
        requestInterstitialAd();
        this.leftPanel = new LeftPanel(this);
        this.roomPanel = new RoomPanel(this);
        this.statusPanel = new StatusPanel(this);
        this.rootLayout = (RelativeLayout) inflate.findViewById(R.id.relative_1);
        getWindow().addFlags(128);
        ThemeHelper.load(getApplicationContext());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageHelper.appContext = getApplicationContext();
        ImageHelper.screenWidth = displayMetrics.widthPixels;
        ImageHelper.screenHeight = displayMetrics.heightPixels;
        // The screen values are set before the panels' init calls below and before GameView is
        // built from the same metrics.
        ImageHelper.screenRatio = ImageHelper.screenWidth / ImageHelper.screenHeight;
        // Both listener instances built here only hide the keyboard, so the views holding either
        // one behave alike.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        };
        this.backgroundView = (ImageView) findViewById(R.id.imgBackground);
        this.statusPanel.init();
        this.leftPanel.init();
        this.roomPanel.init();
        View inflate2 = getLayoutInflater().inflate(R.layout.waiting_screen, null);
        this.waitLayout = (RelativeLayout) inflate2.findViewById(R.id.wait_scr);
        this.rootLayout.addView(this.waitLayout);
        ((AnimationDrawable) ((ImageView) inflate2.findViewById(R.id.dialog_box_layout)).getBackground()).start();
        this.waitLayout.setVisibility(8);
        this.profileHelper = new ProfileHelper(this);
        // GameView needs profileHelper and roomSession, and roomSession and statusPanel receive it
        // right after.
        this.gameView = new GameView(this.profileHelper, this, this.roomSession, displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.roomSession.setGameView(this.gameView);
        this.statusPanel.setGameView(this.gameView);
        this.backgroundView.setOnClickListener(this.clickListener);
        this.chatIconLayout = findViewById(R.id.chat_ico_lin);
        this.bottomPart = findViewById(R.id.bottom_part);
        this.chatButton = (ImageButton) findViewById(R.id.btn_chat);
        this.sendButton = (ImageButton) findViewById(R.id.btn_send);
        this.textSend = (EditText) findViewById(R.id.text_send);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.notifIcon = (ImageView) findViewById(R.id.notif_icon);
        this.notifIcon.setVisibility(8);
        this.appContext = getApplicationContext();
        this.chatAdapter = new ChatAdapter(this.appContext, this.chatNames, this.chatCounts, this.clickListener);
        this.recyclerView.setAdapter(this.chatAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.appContext);
        linearLayoutManager.H2(true);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        };
        // Toggles the chat list and input bar together; opening also hides the notification icon.
        this.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView.getVisibility() == 0) {
                    recyclerView.setVisibility(8);
                    bottomPart.setVisibility(8);
                    return;
                }
                notifIcon.setVisibility(8);
                recyclerView.setVisibility(0);
                bottomPart.setVisibility(0);
            }
        });
        this.recyclerView.setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Thread() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                });
                // The sent copy has newlines stripped, while the local list keeps the trimmed text
                // as typed, with count 0. The input is cleared even when nothing was sent.
                String obj = textSend.getText().toString().trim();
                if (!(obj == null || obj.equals(""))) {
                    RoomSession roomSession2 = roomSession;
                    if (roomSession2 != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(obj.replace("\n", ""));
                        roomSession2.send(sb.toString());
                        chatNames.add(obj);
                        OnlineGameB.this.chatCounts.add(Integer.valueOf(0));
                        chatAdapter = new ChatAdapter(appContext, chatNames, OnlineGameB.this.chatCounts, clickListener);
                        runOnUiThread(new Thread() {
                            @Override
                            public void run() {
                                recyclerView.setAdapter(chatAdapter);
                            }
                        });
                    }
                }
                textSend.setText("");
            }
        });
        // The session gets the same list objects, which is why setState clears them in place.
        this.roomSession.setChatViews(this.recyclerView, this.chatNames, this.chatCounts, this.appContext, this.clickListener, this.notifIcon);
        // bannedNames stays null until the next line; state 0 does not call cancelPendingLoads, so
        // nothing reads it first.
        setState(0, null);
        loadBannedNames();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder;
        AlertDialog create;
        final Handler handler;
        Runnable dismissTask;
        final AlertDialog alertDialog;
        // An open chat closes first, and back is ignored while the waiting screen shows.
        if (this.recyclerView.getVisibility() == 0) {
            this.recyclerView.setVisibility(8);
            this.bottomPart.setVisibility(8);
        } else if (this.waitLayout.getVisibility() != 0) {
            // State 0 leaves the activity. State 1 disconnects to state 0, and state 2 also sends
            // a message first. State 4 returns to the lobby. In state 3, mode 15 becomes 16;
            // otherwise a leave dialog opens.
            int i = this.state;
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i == 4) {
                                setState(1, "");
                            }
                        } else if (this.gameView.mode == 15) {
                            this.gameView.mode = 16;
                        } else {
                            builder = new AlertDialog.Builder(this).setTitle(R.string.back_dialog_leave_title).setMessage(R.string.back_dialog_leave_msg);
                            builder.setPositiveButton(R.string.back_dialog_leave_confirm, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener()     {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    roomSession.send("");
                                    gameView.reset();
                                    setState(1, null);
                                    // Ads appear only if the game ran past leaveDelayMs: a game
                                    // started at t=0 and left at t=20000 shows none, but left at
                                    // t=45000 it does.
                                    if (System.currentTimeMillis() - OnlineGameB.this.lastLeaveTime > OnlineGameB.this.leaveDelayMs) {
                                        showInterstitialOrRetry();
                                    }
                                }
                            }).setNegativeButton(R.string.back_dialog_leave_stay, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            create = builder.create();
                            create.show();
                            handler = new Handler();
                            alertDialog = create;
                            // Closes the dialog by itself after 4 seconds.
                            dismissTask = new Runnable() {
                                @Override
                                public void run() {
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            };
                            final Handler handler2 = handler;
                            final Runnable runnable2 = dismissTask;
                            create.setOnDismissListener( new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    handler2.removeCallbacks(runnable2);
                                }
                            });
                            // The dismiss listener above cancels this 4-second auto-close when the
                            // dialog closes first.
                            handler.postDelayed(dismissTask, 4000);
                        }
                        return;
                    }
                    this.roomSession.send("");
                }
                this.roomSession.setConnected(false);
                setState(0, "");
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The banner and interstitial references are released and the session is disconnected before
     * the activity is torn down.
     */
    @Override
    public void onDestroy() {
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.a();
        }
        this.adView = null;
        this.interstitialAd = null;
        RoomSession roomSession2 = this.roomSession;
        if (roomSession2 != null) {
            roomSession2.setConnected(false);
        }
        super.onDestroy();
    }
}
