/*
 * Covers online errors caught on the client side: rejected room names, connecting with nothing
 * listening, and a request the server never answers. It borrows OnlineGameTest's helpers to open
 * the screen, type, click and poll the topmost dialog.
 */
package tormelor.WC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tormelor.WC.OnlineGameTest.click;
import static tormelor.WC.OnlineGameTest.dialog;
import static tormelor.WC.OnlineGameTest.open;
import static tormelor.WC.OnlineGameTest.type;
import static tormelor.WC.OnlineGameTest.until;

import com.abyadtherock.tormelor.R;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Errors with no answering server, so no ReaderThread (and no integrity check) starts here. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameClientErrorsTest {
    @Test
    public void emptyOrReservedRoomNamesAndNoServerShowTheirDialogs() throws Exception {
        OnlineGame me = open();
        click(me, R.id.joinButton);
        assertEquals(me.getString(R.string.no_name_entered), dialog(me));
        // This name is not empty but is still refused when making a public room.
        type(me, R.id.roomName, "Lobby");
        click(me, R.id.publicButton);
        assertEquals(me.getString(R.string.invalid_name), dialog(me));
        // Nothing listens on the room server's port here.
        click(me, R.id.connectButton);
        until(() -> me.getString(R.string.connectionfailed).equals(dialog(me)));
    }

    @Test
    public void aRequestWithNoAnswerTimesOutAfterTenSeconds() throws Exception {
        // Port 0 picks a free port. Nothing ever calls accept or reads here, so requests sent to
        // it get no reply.
        ServerSocket silent = new ServerSocket(0);
        OnlineGame me = open();
        // Setting the writer by hand gives the screen a live socket without going through connect,
        // so only the request's own timer can end the wait.
        me.connection.writer = new BufferedWriter(new OutputStreamWriter(
                new Socket("127.0.0.1", silent.getLocalPort()).getOutputStream()));
        type(me, R.id.roomName, "table1");
        long start = System.currentTimeMillis();
        click(me, R.id.joinButton);
        // The cap of 11 s plus the check below means the timeout dialog must appear between 10 and
        // 11 s after the click.
        until(11000, () -> me.getString(R.string.req_timeout).equals(dialog(me)));
        assertTrue(System.currentTimeMillis() - start >= 10000);
    }
}
