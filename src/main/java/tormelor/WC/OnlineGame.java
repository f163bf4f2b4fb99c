/*
 * Runs the online match screen as one activity that switches between a connect screen, a room
 * menu, a waiting screen, the running game and a room list. The switch is made by setMode, which
 * hides every widget through hideAll and then shows the set for the chosen mode. User actions
 * become short text commands sent through a GameConnection. The public handlers (onConnected,
 * onReady, startWaiting, hostGame, showRoomList, onRoomFull and the rest) move the screen on when
 * they are called. Create and join requests raise awaitingReply and start a ten-second watcher
 * thread, which the room reply handlers stop by clearing the flag. The GameRenderer draws into the
 * GLSurfaceView and shares its state field with this class, and the chat uses two parallel lists
 * shown by a RecyclerView.
 */
package tormelor.WC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abyadtherock.tormelor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import engine.App;
import engine.AppConfig;
import engine.GameListener;

public class OnlineGame extends Activity{
    /**
     * Set while a create or join request waits for an answer; volatile because the watcher thread
     * in startTimeoutWatch polls it while handlers on the UI thread clear it.
     */
    public volatile boolean awaitingReply=false;
    /**
     * pingIfDue sends at most one room-list request per pingInterval, 4000 ms; starting at 0 means
     * the first call always sends.
     */
    long lastPingTime=0;
    long pingInterval=4000;
    /**
     * Stamped when mode 3 begins; leaving through the back dialog offers an interstitial only when
     * the match has lasted longer than leaveCooldown, 30 000 ms.
     */
    long gameStartTime=0;
    long leaveCooldown=30*1000;
    GLSurfaceView glView=null;

    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * messages and unreadCounts are parallel lists, and each sent message appends its text and a
     * 0; the same lists go to the adapter and to connection.bindViews, so clearing them in setMode
     * empties the chat for all holders.
     */
    private ArrayList<String> messages;
    private ArrayList<Integer> unreadCounts;
    private View.OnClickListener clickListener;
    private View chatIcoLayout;
    private View bottomPart;
    private ImageButton chatButton;
    ImageButton sendButton;
    private Context appContext;
    EditText sendText;
    private ImageView notifIcon;
    private AdView adView;
    public InterstitialAd interstitial;
    public GameListener host;
    GameRenderer game;
    ImageView background;
    String playerName;

    private TextView myScore,enemyScore,myName,enemyName;
    private Button connectButton;
    private EditText nameInput;

    private LinearLayout roomMenu;
    private Button  joinButton,privButton,publicButton,viewRoomsButton,hideRoomsButton,refreshBtn ;
    private EditText roomNameInput;

    private LinearLayout scrollHolder,roomListLayout;
    private ArrayList<View> roomButtons=new ArrayList<>();
    private TextView screenMsg;

    /**
     * Only setMode writes this value; onBackPressed, onDisconnect and leaveRoom branch on it.
     */
    private int mode=0; //mode: 0:notConnected / 1:connected /2:Inside room / 3:started game / 4:room list
    private RelativeLayout waitScreen;
    GameConnection connection;

    RelativeLayout dialogHolder;

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing when the input
     * service is missing or nothing has focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        if (inputManager == null) {
            return;
        }

        View focusView = getCurrentFocus();
        if (focusView != null) {
            inputManager.hideSoftInputFromWindow(
                    focusView.getWindowToken(),
                    0
            );
        }
    }

    /**
     * With no interstitial loaded, this only starts a new load and leaves the game untouched; with
     * one loaded, it moves the renderer to state 17 and does not show the ad itself.
     */
    public void showInterstitial(){
        if (interstitial == null) {
            loadAd();
        } else {
            game.state=17;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before anything else so that the button listeners, setCallback and bindViews below
        // all share this one connection.
        connection=new GameConnection(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A theme value of 0 picks the light layout and any other value picks the dark one; it is
        // read before AppConfig.load further down, so it uses whatever AppConfig already holds.
        View view = View.inflate(this, AppConfig.theme==0?R.layout.online_game:R.layout.online_game_dark, null);
        this.setContentView(view);


        // The banner ad loads once here; setMode later pauses or resumes it, and the listener
        // callbacks are left empty.
        adView=findViewById(R.id.ad_view_2);
AdRequest adRequest = new AdRequest.Builder().build();
adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        // Preloads an interstitial so that a later showInterstitial can find one ready.
        loadAd();

        dialogHolder=view.findViewById(R.id.relative_1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppConfig.load(getApplicationContext());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // init some globals
        App.context = getApplicationContext();
        // Copies the display size into the static App fields before the renderer is built below
        // with the same sizes.
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        App.screenWidth = screenWidth;
        App.screenHeight = screenHeight;
        App.aspect = App.screenWidth / App.screenHeight;
        // This listener only hides the keyboard; the adapter built during setup receives it, and
        // the equivalent listener assigned further down is the one used by the recycler view and
        // by later adapters.
        clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        };
        background=view.findViewById(R.id.imgBackground);

        glView=view.findViewById(R.id.gameview);
        myScore=view.findViewById(R.id.myScore);
        myName=view.findViewById(R.id.myName);
        enemyScore=view.findViewById(R.id.enemyScore);
        enemyName=view.findViewById(R.id.enemyName);
        connectButton=view.findViewById(R.id.connectButton);
        nameInput=view.findViewById(R.id.nameEditText);

        roomMenu=view.findViewById(R.id.roomLayoutMenu);
        refreshBtn=view.findViewById(R.id.refreshBtn);
        joinButton=view.findViewById(R.id.joinButton);
        privButton=view.findViewById(R.id.privButton);
        publicButton=view.findViewById(R.id.publicButton);
        viewRoomsButton=view.findViewById(R.id.viewRoomsButton);
        hideRoomsButton=view.findViewById(R.id.hideRoomsButton);
        roomNameInput=view.findViewById(R.id.roomName);

        scrollHolder=view.findViewById(R.id.scrollViewHolder);
        roomListLayout=view.findViewById(R.id.SVLinearLayout);
        screenMsg=view.findViewById(R.id.screenMsg);

        // Viewing rooms switches to mode 4, which also requests the list; hiding them returns to
        // the room menu, mode 1.
        viewRoomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(4,"");
            }
        });
        hideRoomsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(1,"");
            }
        });
        // The wait screen stays up until onConnected hides it; on failure, showDialog hides it
        // instead.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connection.connect();
                waitScreen.setVisibility(View.VISIBLE);
            }
        });
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Join and create all read the trimmed room name; the boolean passed to createRoom
                // picks public (true) or private (false).
                joinRoom(roomNameInput.getText().toString().trim());
            }
        });
        privButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRoom(roomNameInput.getText().toString().trim(),false);
            }
        });
        publicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRoom(roomNameInput.getText().toString().trim(),true);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subject to the 4-second throttle in pingIfDue, so rapid taps send a single
                // request.
                pingIfDue();
            }
        });

        // The waiting screen is inflated on its own and layered into dialogHolder; its image
        // background must be an AnimationDrawable or the cast below throws. The animation is
        // started once, and afterwards only its visibility changes.
        view = this.getLayoutInflater().inflate(R.layout.waiting_screen, null);
        waitScreen=view.findViewById(R.id.wait_scr);
        dialogHolder.addView(waitScreen);
        ImageView imageView=view.findViewById(R.id.dialog_box_layout);
        AnimationDrawable frameAnimation =
                (AnimationDrawable)imageView.getBackground();
        // Start the animation.
        frameAnimation.start();
        waitScreen.setVisibility(View.GONE);

        // The renderer gets the listener, this activity, the connection and the screen size; the
        // connection's callback is pointed at the renderer before the renderer is attached to the
        // GL view.
        host=new GameListener(this);
        game=new GameRenderer(host,this,connection, displaymetrics.widthPixels,displaymetrics.heightPixels);
        connection.setCallback(game);
        glView.setRenderer(game);

        // Touches on the game view go to TouchGestures, whose static coordinates are zeroed after
        // an interstitial closes.
        glView.setOnTouchListener(new TouchGestures());

        background.setOnClickListener(clickListener);
        // UI Components
        chatIcoLayout = findViewById(R.id.chat_ico_lin);
        bottomPart = findViewById(R.id.bottom_part);
        chatButton = findViewById(R.id.btn_chat);
        sendButton = findViewById(R.id.btn_send);
        sendText = findViewById(R.id.text_send);
        recyclerView = findViewById(R.id.recycler_view);

        notifIcon = findViewById(R.id.notif_icon);
        notifIcon.setVisibility(View.GONE);
        appContext=getApplicationContext();
        messages = new ArrayList<String>();
        unreadCounts = new ArrayList<Integer>();

        // set up the adapter
        adapter = new MessageAdapter(appContext, messages,unreadCounts,clickListener);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(appContext);
        // Stacking from the end keeps the newest chat lines at the bottom of the list.
        llm.setStackFromEnd(true);
        recyclerView.setLayoutManager(llm);
        clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(); // Hide keyboard
            }
        };
        // Shows or hides the message list and the input row together; opening the chat also hides
        // the unread notification icon.
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Recyclerview
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    bottomPart.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else { // Chat layout is hidden
                    notifIcon.setVisibility(View.GONE);
                    bottomPart.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setOnClickListener(clickListener); // Hide keyboard

        // Blank input sends nothing, but the field is cleared either way. Newlines are sent as NUL
        // characters after the "RELAY#MSG#" prefix, while the local copy keeps them. The adapter
        // is rebuilt over the shared lists and set again on the UI thread.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Thread() {
                    public void run() {
                        hideKeyboard();
                    }});

                String text= sendText.getText().toString().trim();
                if(text!=null&&!text.equals("")){
                    if(connection!=null) {
                        connection.send("RELAY#MSG#" + text.replace("\n", "\0"));

                        messages.add(text);
                        unreadCounts.add(0);
                        adapter = new MessageAdapter(appContext, messages, unreadCounts,clickListener);
                        runOnUiThread(new Thread() {
                            public void run() {
                                recyclerView.setAdapter(adapter);
                            }
                        });
                    }
                }
                sendText.setText("");

            }
        });
        // Gives the connection the same chat lists, click listener and notification icon used
        // here.
        connection.bindViews(recyclerView,messages,unreadCounts,appContext,clickListener,notifIcon);
        // Every session starts on the connect screen.
        setMode(0,null);
    }

    /**
     * Clearing the flag lets the watcher thread end without its timeout dialog; the room list is
     * then refreshed, within the ping throttle.
     */
    public void onRoomFull(){
        awaitingReply=false;
        showDialog((String)getText(R.string.room_is_full));
        pingIfDue();
    }

    /**
     * A create or join succeeded and the room awaits an opponent, so the waiting message is shown
     * in mode 2.
     */
    public void startWaiting(){
        awaitingReply=false;
        waitScreen.setVisibility(View.GONE);
        setMode(2,(String)getText(R.string.inner_msg_1));
    }

    public void returnToMenu(){
        setMode(0,null);
        showDialog((String)getText(R.string.dialog_content_1));
    }

    /**
     * Resets the renderer and zeroes the scoreboard before starting; the entered player name is
     * passed on, or null when the field is blank, and seat is handed to startGame unchanged.
     */
    public void hostGame(int seat){
        ready=false;
        awaitingReply=false;
        waitScreen.setVisibility(View.GONE);
        game.reset();
        System.gc();
        updateScores(0,0,null);
        if(nameInput.getText()==null||nameInput.getText().toString().trim().equals(""))
            game.startGame(seat,0, null);
        else
            game.startGame(seat,0, nameInput.getText().toString());
        setMode(3,null);
    }

    public void onRoomNotFound(){
        awaitingReply=false;
        showDialog((String)getText(R.string.room_not_found));
        pingIfDue();
    }

    /**
     * Old buttons are removed only when some exist; with an empty names list, the layout ends up
     * empty.
     */
    public void showRoomList(ArrayList<String> names){
        if(!roomButtons.isEmpty()){
            roomListLayout.removeAllViews();
            roomButtons.clear();
        }
        for(int i=0;i<names.size();i++){
            final View roomButton;
            if(AppConfig.theme==0) {
                roomButton = getLayoutInflater().inflate(R.layout.room_button,null);
            }else{
                roomButton = getLayoutInflater().inflate(R.layout.room_button_dark,null);
            }
            roomButtons.add(roomButton);
            Button b=roomButton.findViewById(R.id.inst_join_button);
            b.setText(names.get(i));
            // Each button captures its own final copy of the name, so a tap joins the room whose
            // name it displays.
            final String name=names.get(i);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    joinRoom(name);
                }
            });
            roomListLayout.addView(roomButton);
        }
    }

    /**
     * A blank player name or the literal text "null" falls back to the "me" string, and the
     * opponent name does the same with the "opponent" string; for example,
     * updateScores(3,1,"null") shows 3, 1 and the opponent label.
     */
    public void updateScores(int s1,int s2,String name){
        myScore.setText(""+s1);
        enemyScore.setText(""+s2);
        if(nameInput.getText()==null||nameInput.getText().toString().trim().equals("")||nameInput.getText().toString().trim().equals("null")){
            myName.setText(getText(R.string.me));
        }else {
            myName.setText(nameInput.getText().toString());
        }
        if(name==null||name.equals("") || name.trim().equals("null"))
            enemyName.setText(getText(R.string.opponent));
        else
            enemyName.setText(name);
    }

    /**
     * Every mode starts from hideAll, so each case lists everything it needs to show; a value
     * outside 0 to 4 leaves all those widgets hidden. Modes 0, 1, 2 and 4 resume the banner and
     * empty the chat lists, while mode 3 pauses the banner and records the start time.
     */
    public void setMode(int m,String msg){
        mode=m;
        this.hideAll();
        switch(mode){
            case 0:
                if(adView!=null) {
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
                messages.clear();
                unreadCounts.clear();
                background.setVisibility(View.VISIBLE);
                connectButton.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.VISIBLE);
                break;
            case 1:
                if(adView!=null) {
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
                messages.clear();
                unreadCounts.clear();
                background.setVisibility(View.VISIBLE);
                roomMenu.setVisibility(View.VISIBLE);
                viewRoomsButton.setVisibility(View.VISIBLE);
                joinButton.setVisibility(View.VISIBLE);
                privButton.setVisibility(View.VISIBLE);
                publicButton.setVisibility(View.VISIBLE);
                roomNameInput.setVisibility(View.VISIBLE);
                break;
            case 2:
                if(adView!=null) {
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
                messages.clear();
                unreadCounts.clear();
                // A fresh adapter over the emptied lists keeps a new room from showing the
                // previous room's chat.
                adapter = new MessageAdapter(appContext, messages, unreadCounts,clickListener);
                runOnUiThread(new Thread() {
                    public void run() {
                        recyclerView.setAdapter(adapter);
                        hideKeyboard();
                    }});
                background.setVisibility(View.VISIBLE);
                screenMsg.setVisibility(View.VISIBLE);
                screenMsg.setText(msg);
                break;
            case 3:
                gameStartTime=System.currentTimeMillis();

                if(adView!=null) {
                    adView.pause();
                    adView.setVisibility(View.GONE);
                }
                // The game view, both scores and names, and the chat button appear only in this
                // mode.
                glView.setVisibility(View.VISIBLE);

                myScore.setVisibility(View.VISIBLE);
                myName.setVisibility(View.VISIBLE);
                enemyName.setVisibility(View.VISIBLE);
                enemyScore.setVisibility(View.VISIBLE);

                runOnUiThread(new Thread() {
                    public void run() {
                        hideKeyboard();
                    }});

                notifIcon.setVisibility(View.GONE);
                chatButton.setVisibility(View.VISIBLE);
                chatIcoLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                if(adView!=null) {
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                }
                messages.clear();
                unreadCounts.clear();
                background.setVisibility(View.VISIBLE);
                roomMenu.setVisibility(View.VISIBLE);
                hideRoomsButton.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.VISIBLE);
                scrollHolder.setVisibility(View.VISIBLE);
                roomListLayout.setVisibility(View.VISIBLE);
                // Entering the list view requests fresh room names, within the ping throttle.
                pingIfDue();
                break;
        }
    }

    /**
     * Goes back to the room menu only while the connection is running; otherwise it disconnects
     * and returns to the connect screen.
     */
    public void onReady(){
        ready=true;
        if(connection.running) {
            setMode(1,null);
        }else{
            connection.disconnect(false);
            setMode(0,null);
        }
    }

    /**
     * Each call layers a new dialog view on dialogHolder, and its OK button removes only that
     * view, so several dialogs can stack. Hiding the wait screen here is what ends a pending wait
     * when an error is reported.
     */
    public void showDialog(String text){
        final View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_box,null);
        final Button okbutton = dialog.findViewById(R.id.btn_ok);
        final TextView t=dialog.findViewById(R.id.txt_dia);
        t.setText(text);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(dialog);
            }
        });
        dialogHolder.addView(dialog);
        waitScreen.setVisibility(View.GONE);
    }

    public void removeView(View view){

        dialogHolder.removeView(view);
    }

    public void onConnectionFailed(){
        showDialog((String)getText(R.string.connectionfailed));
    }

    /**
     * The player name is taken from the input at this moment, after the room menu is shown and a
     * room list is requested.
     */
    public void onConnected(){
        setMode(1,null);
        waitScreen.setVisibility(View.GONE);
        pingIfDue();
        playerName=nameInput.getText().toString().trim();
    }

    public  void onRoomExists() {
        awaitingReply=false;
        showDialog((String) getText(R.string.room_already_exists));
    }

    /**
     * A blank name only shows a dialog. Only public rooms pass the name filter, and a blocked name
     * clears the field without sending anything. The command prefix is "MKRMPUB#" for public rooms
     * or "MKRMPRV#" for private ones, followed by the trimmed name and then the timeout watch.
     */
    public void createRoom(String name,boolean pub){
        if(name==null||name.trim().equals("")){
            showDialog((String)getText(R.string.no_name_entered));
        }else{
            if(pub&& NameFilter.isBlocked(name.trim())){
                roomNameInput.setText("");
                showDialog((String)getText(R.string.invalid_name));
                return;
            }
            hideKeyboard();
            connection.send(pub?"MKRMPUB#"+name.trim():"MKRMPRV#"+name.trim());
            waitScreen.setVisibility(View.VISIBLE);
            startTimeoutWatch();
        }
    }

    /**
     * Works like createRoom but with no name filter: it sends "JRM#" plus the trimmed name, shows
     * the wait screen and starts the timeout watch.
     */
    public void joinRoom(String name){
        if(name==null||name.trim().equals("")){
            showDialog((String)getText(R.string.no_name_entered));
        }else{
            runOnUiThread(new Thread() {
                public void run() {
                    hideKeyboard();
                }});
            connection.send("JRM#"+name.trim());
            waitScreen.setVisibility(View.VISIBLE);
            startTimeoutWatch();
        }
    }

    /**
     * In the room menu or a waiting room it returns to the connect screen with a notice; during a
     * match it goes through leaveRoom; in modes 0 and 4 it does nothing.
     */
    public void onDisconnect(){
        if(mode==1||mode==2){
            setMode(0,null);
            showDialog((String)getText(R.string.connection_lost));
        }else if(mode==3){
            leaveRoom();
        }
    }

    /**
     * The early return keeps at most one watcher running. The thread polls every 30 ms for up to
     * 10 000 ms; for example, a reply after 2 s clears the flag, the loop ends on its next poll
     * and no dialog appears. If the flag is still set after 10 s, the timeout dialog is posted to
     * the UI thread.
     */
    public void startTimeoutWatch(){
        if(awaitingReply) {
            return;
        }
        awaitingReply=true;
        Thread t=new Thread(){
            public void run(){
                long timer=System.currentTimeMillis();
                while( awaitingReply &&System.currentTimeMillis()-timer<10000) {
                    try {
                        sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(awaitingReply){
                    runOnUiThread(
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    awaitingReply=false;
                                    showDialog((String)getText(R.string.req_timeout));
                                }
                            } ));
                }
            }
        };
        t.start();
    }

    /**
     * adView, notifIcon, chatIcoLayout and the wait screen are left alone here; setMode and the
     * request methods manage them.
     */
    public void hideAll(){
        background.setVisibility(View.GONE);
        glView.setVisibility(View.GONE);
        myScore.setVisibility(View.GONE);
        myName.setVisibility(View.GONE);
        enemyScore.setVisibility(View.GONE);
        enemyName.setVisibility(View.GONE);
        connectButton.setVisibility(View.GONE);
        nameInput.setVisibility(View.GONE);
        roomMenu.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        privButton.setVisibility(View.GONE);
        publicButton.setVisibility(View.GONE);
        roomNameInput.setVisibility(View.GONE);
        scrollHolder.setVisibility(View.GONE);
        roomListLayout.setVisibility(View.GONE);
        screenMsg.setVisibility(View.GONE);

        viewRoomsButton.setVisibility(View.GONE);
        hideRoomsButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        bottomPart.setVisibility(View.GONE);
    }

    /**
     * "LVRM" is sent on every path. When the player is ready or in a match, it also marks the
     * renderer as not started. Otherwise, only mode 1 changes the screen, rechecking the
     * connection as onReady does and then showing a notice.
     */
    public void leaveRoom(){
        if(ready){
            connection.send("LVRM");
            game.started=false;
        }else{
            if(mode==3){
                connection.send("LVRM");
                game.started=false;
            }else{
                connection.send("LVRM");
                if(mode==1){
                    if(connection.running) {
                        setMode(1,null);
                    }else{
                        connection.disconnect(false);
                        setMode(0,null);
                    }
                    showDialog((String) getText(R.string.dialog_content_1));
                }
            }
        }
    }

/**
 * An open chat only closes, and a visible wait screen swallows the press, so neither case leaves
 * the current mode.
 */
@Override
public void onBackPressed() {
    // Chat activity
    if (recyclerView.getVisibility() == View.VISIBLE) {
        recyclerView.setVisibility(View.GONE);
        bottomPart.setVisibility(View.GONE);
        return;
    }
    if (waitScreen.getVisibility() == View.VISIBLE) {
        return;
    }
    switch (mode) {
        case 1:
            connection.disconnect(false);
            setMode(0, "");
            break;
        case 2:
            connection.send("LVRM");
            setMode(1, "");
            break;
        case 4:
            setMode(1, "");
            break;
        case 3:
            // In renderer state 15, back moves it to 16 without asking.
            if (game.state == 15) {
                game.state = 16;
                break;
            }
            // Confirming sends "LVRM", resets the renderer and returns to the room menu, and an
            // interstitial is offered only after the 30-second cooldown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.back_dialog_leave_title)
                    .setMessage(R.string.back_dialog_leave_msg);
            builder.setPositiveButton(R.string.back_dialog_leave_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            connection.send("LVRM");
                            game.reset();
                            setMode(1, null);
                            if (System.currentTimeMillis() - gameStartTime > leaveCooldown) {
                                showInterstitial();
                            }
                        }
                    }).setNegativeButton(R.string.back_dialog_leave_stay,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The dialog closes on its own after 4000 ms; the dismiss listener removes that
            // pending task, so a manual dismissal leaves nothing queued.
            final Handler handler = new Handler();
            final Runnable autoDismiss=new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.removeCallbacks(autoDismiss);
                }
            });
            handler.postDelayed(autoDismiss, 4000);
            break;
        // Only on the connect screen does back fall through to the default behavior and close the
        // activity.
        case 0:
            super.onBackPressed();
            break;
    }
}

    /**
     * Destroys the banner, drops the interstitial and disconnects before the activity is torn
     * down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        adView=null;
        interstitial=null;
        if(connection!=null)
            connection.disconnect(false);
        super.onDestroy();
    }

    /**
     * Logs the elapsed time under the tag "time". For example, with the last ping at 10 000 ms, a
     * call at 13 000 ms is skipped (3000 is not above 4000), while a call at 14 500 ms sends
     * "GPRM" and moves lastPingTime to 14 500.
     */
    public void pingIfDue(){
        Log.w("time",""+(System.currentTimeMillis()-lastPingTime));
        if(System.currentTimeMillis()-lastPingTime>pingInterval){
            lastPingTime=System.currentTimeMillis();
            connection.send("GPRM");
        }
    }
    /**
     * Set by onReady and cleared by hostGame; leaveRoom branches on it.
     */
    boolean ready=false;

    /**
     * A loaded ad is stored and given its full-screen callback. Dismissal or failure to show
     * clears the reference, so the next showInterstitial starts a fresh load. Dismissal also tells
     * the host that no ad is showing, zeroes the static TouchGestures coordinates so values from
     * before the ad do not carry over, and moves the renderer to state 17.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                if (interstitial == null) {
                    return;
                }

                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed;
                        // the reference is cleared so it is not shown twice.
                        interstitial = null;
                        host.setShowingAd(false);
                        TouchGestures.upX = 0;
                        TouchGestures.downX =0;
                        TouchGestures.downY = 0;
                        TouchGestures.upY = 0;
                        game.state=17;
                        Log.d("TAG", "The ad was dismissed.");
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitial = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                interstitial = null;
            }
        });
    }
}
