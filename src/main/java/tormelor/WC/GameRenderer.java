package tormelor.WC;

import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

import app.solitaire.Card;
import app.solitaire.Deck;
import app.solitaire.Solitaire;
import app.solitaire.TileAnimator;
import engine.AppConfig;
import engine.GameListener;
import tormelor.BaseGameRenderer;

/**
 * The online game: the base game's rounds against the player at the other end of the connection.
 * Each side sees itself as player 0 (bottom) and the opponent as player 1 (top). The room's maker
 * (seat 0) deals first. The dealer's shuffled deck, the deal choice and every played card go to
 * the other side, which replays them in place of the computer's own choices.
 */
public class GameRenderer extends BaseGameRenderer {
    public boolean started = false;
    private final OnlineGame activity;
    private final GameConnection connection;
    private int shownMine = -1, shownTheirs = -1;
    private String shownName;

    public GameRenderer(GameListener listener, OnlineGame activity, GameConnection connection, float w, float h) {
        super(listener, w, h);
        this.activity = activity;
        this.connection = connection;
    }

    /** A new game: fresh deck, table and players, nothing played. */
    public void reset() {
        started = false;
        cardDeck = new Deck();
        cardBoard = new TileAnimator();
        players = new Solitaire[] { new Solitaire(), new Solitaire() };
        players[0].enabled = false;
        state = 0;
        firstTurn = true;
        gameOver = paused = skip = waiting = false;
        idle = true;
        shownMine = shownTheirs = -1;
        shownName = null;
    }

    /** Seat 0 (the room's maker) deals the first round; the rule values come from the server. */
    public void startGame(int seat, int score, String name) {
        currentPlayer = seat;
        players[0].score = players[1].score = score;
        AppConfig.points = connection.scoreTop;
        AppConfig.bonusPoints = connection.scoreBottom;
        AppConfig.winPoints = connection.scoreLeft;
        AppConfig.winScore = connection.scoreRight;
        if (name != null) connection.send("RELAY#NAME#" + name);
        started = true;
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (!started) return;
        switch (state) {
        // New round: the dealer shuffles and sends the deck; the other side waits for it.
        case 0:
            if (currentPlayer == 0) {
                cardDeck.initialize(firstTurn);
                StringBuilder line = new StringBuilder("RELAY#CARDS");
                for (Card card : cardDeck.getCards()) line.append('#').append(card.index);
                connection.send(line.toString());
            } else if (connection.cards.size() == 52) {
                cardDeck = new Deck(connection.cards);
                connection.cards.clear();
            } else {
                break;
            }
            beginRound();
            break;
        // The dealer chooses 1 (the table first) or 2 (the dealer's hand first).
        case 1:
            int choice = currentPlayer == 0 ? TouchGestures.classifyColumn() : connection.pollSelection();
            if (choice == 1 || choice == 2) {
                if (currentPlayer == 0) connection.send("RELAY#SLCT#" + choice);
                state = choice == 2 ? 3 : 2;
                idle = false;
            }
            setup = false;
            break;
        // The player picks a card: you by touching it, the opponent through the connection.
        case 5:
            selectedCard = currentPlayer == 0 ? TouchGestures.classifyButton() : connection.pollSelection();
            if (selectedCard == -1 || selectedCard >= players[currentPlayer].getTableau().size()) break;
            if (currentPlayer == 0) connection.send("RELAY#SLCT#" + selectedCard);
            state++;
            break;
        default:
            super.onDrawFrame(gl10);
            showScores();
            return;
        }
        drawScene(gl10);
        showScores();
    }

    /** Passes the scores and the opponent's name to the screen when one of them has changed. */
    private void showScores() {
        final int mine = players[0].score, theirs = players[1].score;
        final String name = connection.playerName;
        if (mine == shownMine && theirs == shownTheirs && Objects.equals(name, shownName)) return;
        shownMine = mine;
        shownTheirs = theirs;
        shownName = name;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateScores(mine, theirs, name);
            }
        });
    }
}
