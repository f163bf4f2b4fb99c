/*
 * Plays two online rounds between two activities on a real RoomServer. One player makes a public
 * room, the other joins from the room list. Both renderers are stepped frame by frame with a no-op
 * GL, and boards, stocks, scores and names are compared after each move. The players then chat,
 * including a line the receiver must drop. The maker leaves and both meet again on the same
 * connections to show nothing carries over. The static helpers are shared by the two error tests
 * in this package.
 */
package tormelor.WC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.abyadtherock.tormelor.R;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.solitaire.Card;
import app.solitaire.Solitaire;
import app.solitaire.TileAnimator;
import engine.App;
import engine.AppConfig;
import roomserver.RoomServer;
import tormelor.BaseGameRenderer;

/** Runs in a fork of its own (pom): GameConnection's integrity check ends the JVM 10 s after a connect. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /**
     * A dynamic proxy whose every GL10 method returns null, so frames can be drawn with no OpenGL
     * context. A GL method with a primitive return type would throw on that null.
     */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);

    /** An online screen as the menu opens it, with the server setting at this machine. */
    static OnlineGame open() {
        // commit writes synchronously, so the server address is stored before the activity reads
        // it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("server", "127.0.0.1").commit();
        return Robolectric.buildActivity(OnlineGame.class).setup().get();
    }

    static void type(OnlineGame g, int id, String text) {
        ((TextView) g.findViewById(id)).setText(text);
    }

    static void click(OnlineGame g, int id) {
        g.findViewById(id).performClick();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        until(3000, done);
    }

    /** Runs posted UI work until the condition holds (ms at most). */
    static void until(long ms, BooleanSupplier done) throws InterruptedException {
        // The condition is tested first, so one that already holds returns at once. Otherwise each
        // pass checks the deadline, runs queued main-looper work, then sleeps 2 ms.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(2)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the dialog on top, or null. */
    static String dialog(OnlineGame g) {
        // Takes the newest dialog to be the last child of this layout. When that child has no
        // txt_dia view, the result is null.
        ViewGroup holder = g.findViewById(R.id.relative_1);
        TextView text = holder.getChildAt(holder.getChildCount() - 1).findViewById(R.id.txt_dia);
        return text == null ? null : text.getText().toString();
    }

    static boolean shown(OnlineGame g, int id) {
        return g.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only finds fields declared on BaseGameRenderer itself, not fields added by a subclass.
     */
    static Object field(Object renderer, String name) throws Exception {
        Field f = BaseGameRenderer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(renderer);
    }

    static List<Integer> cards(List<Card> cards) {
        List<Integer> ids = new ArrayList<>();
        for (Card c : cards) ids.add(c.index);
        return ids;
    }

    /** Draws frames until the renderer waits in state 5 for player p (3 s at most). */
    static void playUntilTurn(GameRenderer r, int p) throws Exception {
        // Only the given renderer draws frames, so the other screen moves on only when its own
        // call is made.
        for (long end = System.currentTimeMillis() + 3000; r.state != 5 || (int) field(r, "currentPlayer") != p; ) {
            assertTrue("stuck in state " + r.state, System.currentTimeMillis() < end);
            r.onDrawFrame(GL);
        }
    }

    /**
     * Puts the down and up points on one spot, a gesture of zero length at (x, y) for the
     * renderer's next frame.
     */
    static void tap(float x, float y) {
        TouchGestures.downX = TouchGestures.upX = x;
        TouchGestures.downY = TouchGestures.upY = y;
    }

    @Test
    public void twoPlayersMeetPlayChatLeaveAndMeetAgain() throws Exception {
        // Started once and never closed, so it serves both meetings on port 12777.
        new RoomServer(12777).start();
        OnlineGame ann = open(), bob = open();
        type(ann, R.id.nameEditText, "Ann");
        click(ann, R.id.connectButton);
        until(() -> shown(ann, R.id.publicButton));
        type(ann, R.id.roomName, "table1");
        click(ann, R.id.publicButton);
        until(() -> shown(ann, R.id.screenMsg));

        type(bob, R.id.nameEditText, "Bob");
        click(bob, R.id.connectButton);
        ViewGroup list = bob.findViewById(R.id.SVLinearLayout);
        // The joiner's room list must show the one public room before its entry is clicked to
        // join.
        until(() -> list.getChildCount() == 1);
        click(bob, R.id.viewRoomsButton);
        TextView room = list.getChildAt(0).findViewById(R.id.inst_join_button);
        assertEquals("table1", room.getText().toString());
        room.performClick();
        until(() -> shown(ann, R.id.gameview) && shown(bob, R.id.gameview));

        // Ann made the room, so she deals: the deck goes to Bob, then her choice (table first).
        GameRenderer a = ann.game, b = bob.game;
        a.onDrawFrame(GL);
        // Positions are fractions of App.screenWidth and App.screenHeight, so the tap hits the
        // same control at any screen size.
        tap(App.screenWidth / 3, App.screenHeight * 0.58f);
        playUntilTurn(a, 0);
        playUntilTurn(b, 1);
        // Each renderer keeps its own player at index 0 and the opponent at 1, so slot 0 on one
        // screen must match slot 1 on the other.
        Solitaire[] pa = (Solitaire[]) field(a, "players"), pb = (Solitaire[]) field(b, "players");
        assertEquals(4, pa[0].getTableau().size());
        assertEquals(cards(pa[0].getTableau()), cards(pb[1].getTableau()));
        assertEquals(cards(pa[1].getTableau()), cards(pb[0].getTableau()));
        // Ann plays her first card; Bob's screen replays it.
        tap(App.screenWidth / 4, App.screenHeight * 0.95f);
        playUntilTurn(a, 1);
        playUntilTurn(b, 0);
        // The opponent's copy of the mover's tableau drops from 4 cards to 3, and the board, stock
        // and score must match on both screens.
        assertEquals(3, pb[1].getTableau().size());
        assertEquals(cards(((TileAnimator) field(a, "cardBoard")).getTiles()),
                cards(((TileAnimator) field(b, "cardBoard")).getTiles()));
        assertEquals(cards(pa[0].getStock()), cards(pb[1].getStock()));
        assertEquals(pa[0].score, pb[1].score);
        until(() -> names(ann, bob));
        // Bob plays the card in his fourth slot; Ann leaves before her screen replays it.
        tap(App.screenWidth * 3 / 4, App.screenHeight * 0.95f);
        b.onDrawFrame(GL);

        type(ann, R.id.text_send, "hello");
        click(ann, R.id.btn_send);
        RecyclerView bobChat = bob.findViewById(R.id.recycler_view), annChat = ann.findViewById(R.id.recycler_view);
        until(() -> bobChat.getAdapter().getItemCount() == 1);
        // "#" reaches Ann as a line with no text field: it is dropped and her connection reads on.
        type(bob, R.id.text_send, "#");
        click(bob, R.id.btn_send);
        type(bob, R.id.text_send, "hi Ann");
        click(bob, R.id.btn_send);
        // The two items on the maker's side are her own line and the joiner's second one, since
        // the "#" line is dropped.
        until(() -> annChat.getAdapter().getItemCount() == 2);

        // Back opens a confirmation dialog, and its positive button leaves the game, which must
        // return both screens to the room buttons.
        ann.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> shown(bob, R.id.publicButton) && !shown(bob, R.id.gameview) && shown(ann, R.id.publicButton));

        // They meet again on the same connections: the new game starts with nothing left over.
        click(ann, R.id.publicButton);
        until(() -> shown(ann, R.id.screenMsg));
        type(bob, R.id.roomName, "table1");
        // This time the joiner types the room name instead of using the room list.
        click(bob, R.id.joinButton);
        until(() -> shown(ann, R.id.gameview) && shown(bob, R.id.gameview));
        a.onDrawFrame(GL);
        tap(App.screenWidth / 3, App.screenHeight * 0.58f);
        playUntilTurn(a, 0);
        playUntilTurn(b, 1);
        // The players arrays are read again, so the checks below look at this game's players.
        pa = (Solitaire[]) field(a, "players");
        pb = (Solitaire[]) field(b, "players");
        tap(App.screenWidth / 4, App.screenHeight * 0.95f);
        playUntilTurn(a, 1);
        playUntilTurn(b, 0);
        // The joiner now plays a card too, and the maker's screen must replay it before the boards
        // are compared.
        tap(App.screenWidth / 4, App.screenHeight * 0.95f);
        playUntilTurn(b, 1);
        playUntilTurn(a, 0);
        assertEquals(cards(pa[1].getTableau()), cards(pb[0].getTableau()));
        assertEquals(cards(((TileAnimator) field(a, "cardBoard")).getTiles()),
                cards(((TileAnimator) field(b, "cardBoard")).getTiles()));
        assertEquals(cards(pa[1].getStock()), cards(pb[0].getStock()));
        until(() -> names(ann, bob));
    }

    /**
     * Each screen must show the other player's name as its opponent.
     */
    static boolean names(OnlineGame ann, OnlineGame bob) {
        return ((TextView) ann.findViewById(R.id.enemyName)).getText().toString().equals("Bob")
                && ((TextView) bob.findViewById(R.id.enemyName)).getText().toString().equals("Ann");
    }
}
