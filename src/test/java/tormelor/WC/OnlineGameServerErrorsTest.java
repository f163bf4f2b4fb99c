/*
 * Runs a real RoomServer and checks the dialog for each refusal: unknown room, a name already in
 * use and a full room. It also checks the lost-connection dialog when the server closes. A
 * reconnect must swap in a new reader thread without raising that dialog.
 */
package tormelor.WC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static tormelor.WC.OnlineGameTest.click;
import static tormelor.WC.OnlineGameTest.dialog;
import static tormelor.WC.OnlineGameTest.open;
import static tormelor.WC.OnlineGameTest.shown;
import static tormelor.WC.OnlineGameTest.type;
import static tormelor.WC.OnlineGameTest.until;

import android.os.Looper;

import com.abyadtherock.tormelor.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import roomserver.RoomServer;

/** Runs in a fork of its own (pom): GameConnection's integrity check ends the JVM 10 s after a connect. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameServerErrorsTest {
    /**
     * Writes one newline-ended command and reads one reply line; each call expects exactly one
     * line back.
     */
    static String say(Socket player, String line) throws Exception {
        player.getOutputStream().write((line + "\n").getBytes());
        return new BufferedReader(new InputStreamReader(player.getInputStream())).readLine();
    }

    @Test
    public void refusedRequestsAndALostConnectionShowTheirDialogs() throws Exception {
        RoomServer server = new RoomServer(12777);
        server.start();
        // Two other players fill the public room "full".
        Socket maker = new Socket("127.0.0.1", 12777), guest = new Socket("127.0.0.1", 12777);
        // After these two replies the room holds two players, so a third join is expected to be
        // refused as full.
        assertEquals("MKRM", say(maker, "MKRMPUB#full"));
        assertEquals("RMFRMD#1", say(guest, "JRM#full"));
        OnlineGame me = open();
        type(me, R.id.nameEditText, "Cy");
        click(me, R.id.connectButton);
        until(() -> shown(me, R.id.joinButton));
        // Connecting again drops the old connection silently: its reader ends with no lost-connection dialog.
        Thread old = me.connection.reader;
        me.connection.connect();
        // Waits at most 3 s for the old reader to end; the poll then confirms that a different
        // reader thread replaced it.
        old.join(3000);
        until(() -> me.connection.reader != old);
        // Idling first runs anything the old reader posted, so a lost-connection dialog it queued
        // would show up in the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(me.getString(R.string.connection_lost), dialog(me));

        type(me, R.id.roomName, "nowhere");
        click(me, R.id.joinButton);
        until(() -> me.getString(R.string.room_not_found).equals(dialog(me)));
        type(me, R.id.roomName, "full");
        click(me, R.id.publicButton);
        until(() -> me.getString(R.string.room_already_exists).equals(dialog(me)));
        type(me, R.id.roomName, "full");
        click(me, R.id.joinButton);
        until(() -> me.getString(R.string.room_is_full).equals(dialog(me)));
        maker.close();
        guest.close();

        // Closing the server drops the screen's connection from the far end. The screen must then
        // show the lost-connection dialog and bring back the connect button.
        server.close();
        until(() -> me.getString(R.string.connection_lost).equals(dialog(me)) && shown(me, R.id.connectButton));
    }
}
