package tormelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.solitaire.Card;
import app.solitaire.Deck;
import app.solitaire.Solitaire;
import app.solitaire.TileAnimator;
import engine.App;
import engine.AppConfig;
import engine.AssetDecoder;
import engine.GameListener;
import engine.GlBuffers;
import engine.ScoreStore;
import tormelor.WC.TouchGestures;

/**
 * The classic game: you (player 0, at the bottom, by touch) against the computer (player 1, at
 * the top). The two-player form of MemoryGameRenderer's round state machine, which extends it:
 * layouts and directions are 0 for the bottom and 2 for the top.
 */
public class BaseGameRenderer implements GLSurfaceView.Renderer {

	public int state;
	protected GameListener listener;
	protected boolean gameOver, idle, waiting, firstTurn, setup, skip, paused, won;
	protected float[] vertexData;
	protected ByteBuffer vertexBytes;
	protected FloatBuffer vertexFloats;
	protected Deck cardDeck;
	protected TileAnimator cardBoard;
	protected Solitaire[] players;
	protected int playerCount, currentPlayer, startIndex, selectedCard, lastPlayer;
	protected ScoreStore scoreStore;
	/** 0 faces, 1 background, 2 card back, 3 and 4 pair screen, 5 digits, 6 won, 7 lost,
	 * 8 end overlay, 9 and 10 the score panels (you, opponent). */
	protected int[] textureIds = new int[11];
	protected Bitmap bitmap;
	protected final int maxFrames = 10;
	protected int frameCounter = 0;

	public BaseGameRenderer(GameListener glistener, float w, float h) {
		App.aspect = w / h;
		GlBuffers.setAspect(App.aspect);
		listener = glistener;
		gameOver = false;
		idle = true;
		// The background quad spans the view: X, Y, Z, U, V per vertex.
		vertexData = new float[] {
			-App.aspect,  1, 0, 0, 0,
			 App.aspect,  1, 0, 1, 0,
			 App.aspect, -1, 0, 1, 1,
			-App.aspect, -1, 0, 0, 1,
		};
		vertexBytes = ByteBuffer.allocateDirect(vertexData.length * 4);
		vertexBytes.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBytes.asFloatBuffer();
		GlBuffers.begin();
		GlBuffers.allocate();
		vertexFloats.put(vertexData);
		vertexFloats.flip();
		GlBuffers.end();

		waiting = false;
		cardDeck = new Deck();
		state = 0;
		firstTurn = true;
		cardBoard = new TileAnimator();
		players = new Solitaire[] { new Solitaire(), new Solitaire() };
		// You play by touch; the computer (enabled) plays by pickTarget.
		players[0].enabled = false;
		playerCount = 2;
		scoreStore = new ScoreStore(App.context);
		currentPlayer = 0;
	}

	void drawCard(GL10 gl10, Card card) {
		gl10.glPushMatrix();
		gl10.glTranslatef(card.x + GlBuffers.cardWidth / 2, card.y - GlBuffers.cardHeight / 2, 0.0f);
		gl10.glRotatef(card.pitch, 0, 1, 0);
		gl10.glRotatef(card.roll, 0, 0, 1);
		if (card.faceUp) drawQuad(gl10, 0, card.getVertexBuffer());
		else drawQuad(gl10, 2, Card.sharedBuffer);
		gl10.glPopMatrix();
	}

	/** Binds texture slot (unless -1) and draws a quad of 4 vertices X, Y, Z, U, V. */
	void drawQuad(GL10 gl10, int slot, FloatBuffer quad) {
		if (slot >= 0) gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[slot]);
		quad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, quad);
		quad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, quad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
	}

	/** Uploads asset english (other languages: other) into texture slot. */
	void loadTexture(GL10 gl10, int slot, String english, String other) {
		try {
			DataInputStream dis = new DataInputStream(App.context.getAssets().open(
					Locale.getDefault().getLanguage().equals("en") ? english : other));
			int l = dis.available();
			byte fileData[] = new byte[l];
			for (int i = 0; i < l;) {
				i += dis.read(fileData, i, l - i);
			}
			byte decoded[] = AssetDecoder.decode(fileData, 250);
			bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[slot]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
	}

	void loadTextures(GL10 gl10) {
		gl10.glGenTextures(11, textureIds, 0);
		String table = AppConfig.variant == 1 ? "d" : "";
		loadTexture(gl10, 0, "gsbu90atqghgn" + table + ".sor", "gsbu90atqghgn" + table + ".sor");
		loadTexture(gl10, 8, "d9134kfed.sor", "1tr31fa0.sor");
		loadTexture(gl10, 1, "0ikemqrkadadg" + table + ".sor", "0ikemqrkadadg" + table + ".sor");
		loadTexture(gl10, 2, "adgi93ko3r94" + AppConfig.cardBack + ".sor", "adgi93ko3r94" + AppConfig.cardBack + ".sor");
		loadTexture(gl10, 3, "h9o31jdja8.sor", "g9j53h9fjal.sor");
		loadTexture(gl10, 4, "ag9j8egfadg.sor", "jdfasokf942.sor");
		loadTexture(gl10, 5, "9f35gjaosl.sor", "9f35gjaosl.sor");
		loadTexture(gl10, 6, "cmvierg924.sor", "209gsdijakg.sor");
		loadTexture(gl10, 7, "94tu194jtgga.sor", "pkgscmeasd.sor");
		loadTexture(gl10, 9, "fmsa89edjgr.sor", "a0o4tj9jdskg.sor");
		loadTexture(gl10, 10, "gj8rg9asd.sor", "aojgouiah03.sor");
		startWatchdog(gl10);
		gl10.glEnable(GL10.GL_BLEND);
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	protected void drawScene(GL10 gl10) {
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl10.glMatrixMode(GL10.GL_PROJECTION);
		gl10.glLoadIdentity();
		gl10.glOrthof(-App.aspect, App.aspect, -App.halfHeight, App.halfHeight, -10, 10);
		gl10.glMatrixMode(GL10.GL_MODELVIEW);
		gl10.glLoadIdentity();
		gl10.glEnable(GL10.GL_TEXTURE_2D);
		gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		drawBackground(gl10);
		// Game: idle shows the pair screen, otherwise the board. Game over: paused shows the end
		// menu, otherwise the won or lost screen.
		if (!gameOver) {
			if (idle) {
				drawPair(gl10);
			} else {
				drawTable(gl10);
				drawPiles(gl10);
				drawHands(gl10);
				drawDeck(gl10);
				drawScores(gl10);
			}
		} else if (paused) {
			drawEndMenu(gl10);
		} else {
			if (won) drawWon(gl10);
			else drawLost(gl10);
			drawScores(gl10);
		}
		listener.onFrameDone();

		gl10.glDisable(GL10.GL_TEXTURE_2D);
		gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	void drawBackground(GL10 gl10) {
		drawQuad(gl10, 1, vertexFloats);
	}

	/** The deal choice: the title and the buttons 1 and 2. */
	void drawPair(GL10 gl10) {
		drawQuad(gl10, 3, GlBuffers.screenQuad);
		drawQuad(gl10, 4, GlBuffers.choiceQuad);
	}

	/** The top two cards of the deck. */
	void drawDeck(GL10 gl10) {
		if (cardDeck.getCards().size() > 1) drawCard(gl10, cardDeck.getCards().get(1));
		if (cardDeck.getCards().size() > 0) drawCard(gl10, cardDeck.getCards().get(0));
	}

	/** The cards on the table. */
	void drawTable(GL10 gl10) {
		for (int i = cardBoard.getTiles().size() - 1; i > -1; i--) {
			drawCard(gl10, cardBoard.getTiles().get(i));
		}
	}

	void drawLost(GL10 gl10) {
		drawQuad(gl10, 7, GlBuffers.screenQuad);
	}

	/** The captured piles: every basra mark, then at most two other cards (counted across piles). */
	void drawPiles(GL10 gl10) {
		for (int p = 0; p < playerCount; p++) {
			for (int i = players[p].getStock().size() - 1; i > -1; i--) {
				if (players[p].getStock().get(i).selected) drawCard(gl10, players[p].getStock().get(i));
			}
		}
		boolean one = false;
		for (int p = 0; p < playerCount; p++) {
			for (int i = 0; i < players[p].getStock().size(); i++) {
				if (players[p].getStock().get(i).selected) continue;
				drawCard(gl10, players[p].getStock().get(i));
				one = !one;
				if (!one) break;
			}
		}
	}

	/** The end menu: play again (1) or quit (2). */
	void drawEndMenu(GL10 gl10) {
		drawQuad(gl10, 8, GlBuffers.screenQuad);
		drawQuad(gl10, 4, GlBuffers.choiceQuad);
	}

	void drawHands(GL10 gl10) {
		for (int p = 0; p < playerCount; p++) {
			for (int i = 0; i < players[p].getTableau().size(); i++) {
				drawCard(gl10, players[p].getTableau().get(i));
			}
		}
	}

	/** Draws the digits from (x, y) rightwards with the bound digit strip. */
	void drawNumber(GL10 gl10, String digits, float x, float y) {
		gl10.glPushMatrix();
		gl10.glTranslatef(x, y, 0.0f);
		for (int i = 0; i < digits.length(); i++) {
			drawQuad(gl10, -1, GlBuffers.digitQuads[digits.charAt(i) - '0']);
			gl10.glTranslatef(GlBuffers.digitAdvance, 0.0f, 0.0f);
		}
		gl10.glPopMatrix();
	}

	/** Scores at the bottom corners (opponent left, you right), card counts above them unless 0,
	 * and the two panels at the top. */
	void drawScores(GL10 gl10) {
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[5]);
		String left = String.valueOf(players[1].score), right = String.valueOf(players[0].score);
		drawNumber(gl10, left, -App.aspect, -GlBuffers.hudY);
		drawNumber(gl10, right, App.aspect - GlBuffers.digitAdvance * right.length(), -GlBuffers.hudY);
		left = String.valueOf(players[1].moved);
		right = String.valueOf(players[0].moved);
		float y = GlBuffers.hudY * 2.0f + GlBuffers.lineOffset;
		if (players[1].moved != 0) drawNumber(gl10, left, -App.aspect + GlBuffers.digitAdvance * 2.0f, y);
		if (players[0].moved != 0) drawNumber(gl10, right, App.aspect - GlBuffers.digitAdvance * (right.length() + 2), y);
		gl10.glPushMatrix();
		gl10.glTranslatef(-App.aspect, GlBuffers.hudY, 0.0f);
		drawQuad(gl10, 10, GlBuffers.panelQuad);
		gl10.glTranslatef(App.aspect * 2f - GlBuffers.rightMargin, 0.0f, 0.0f);
		drawQuad(gl10, 9, GlBuffers.panelQuad);
		gl10.glPopMatrix();
	}

	void drawWon(GL10 gl10) {
		drawQuad(gl10, 6, GlBuffers.screenQuad);
	}

	/** The same check as MemoryGameRenderer's, on its own thread: quits 10 s later unless the
	 * asset's byte sum matches. */
	void startWatchdog(GL10 gl10) {
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = App.context.getAssets().open("a0o4tj9jdskg.sor")) {
					int sum = 0;
					while (in.available() > 0) sum += in.read();
					if (sum == 1428208) return;
				} catch (IOException e) {
				}
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}
				listener.onQuit();
			}
		}.start();
	}

	/** The deck is ready: lay it out on the dealer's side and go on to the deal choice. */
	protected void beginRound() {
		firstTurn = false;
		state++;
		cardDeck.arrange(2 * currentPlayer);
		startIndex = (currentPlayer + 1) % 2;
		idle = true;
		TouchGestures.moveProgress = 0.0f;
		TouchGestures.rollProgress = 0.0f;
	}

	@Override
	public void onDrawFrame(GL10 gl10) {
		switch (state) {
		// Hold before scoring the round.
		case 32:
			if (++frameCounter == maxFrames) state = 13;
			break;
		// Hold on the played card.
		case 31:
			if (++frameCounter == maxFrames) state = 7;
			break;
		// New round: the deck goes to the dealer's side; the next player deals the next round.
		case 0:
			cardDeck.initialize(firstTurn);
			beginRound();
			// Falls through to the deal choice.
		// The dealer chooses: 1 the table first, 2 the dealer's hand first.
		case 1:
			if (!players[currentPlayer].enabled) {
				int val = TouchGestures.classifyColumn();
				if (val == 2) {
					state = 3;
					idle = false;
				} else if (val == 1) {
					state = 2;
					idle = false;
				}
			} else {
				state = new Random().nextBoolean() ? 2 : 3;
				idle = false;
			}
			setup = false;
			break;
		// Four cards to the table (a Jack or the seven of diamonds goes back under the deck).
		case 2:
			setup = cardDeck.animateMove(cardBoard.getTiles(), 4);
			if (setup) state = 4;
			break;
		// Four cards to the dealer's hand, then the table.
		case 3:
			setup = cardDeck.animateMove(players[currentPlayer].getTableau(), 2 * currentPlayer);
			if (setup) {
				state = 2;
				currentPlayer = (currentPlayer + 1) % 2;
			}
			break;
		// Deal four to each empty hand; with the deck empty the round ends.
		case 4:
			currentPlayer %= 2;
			if (players[currentPlayer].getTableau().isEmpty()) skip = true;
			if (skip) {
				if (cardDeck.getCards().isEmpty()) {
					state = 10;
					break;
				}
				setup = cardDeck.animateMove(players[currentPlayer].getTableau(), 2 * currentPlayer);
				if (setup) {
					skip = false;
					currentPlayer++;
				}
				break;
			}
			state++;
			TouchGestures.moveProgress = 0.0f;
			TouchGestures.rollProgress = 0.0f;
			break;
		// The player picks a card: the computer by pickTarget, you by touching it.
		case 5:
			if (players[currentPlayer].enabled) {
				selectedCard = players[currentPlayer].pickTarget(cardBoard.getTiles());
			} else {
				selectedCard = TouchGestures.classifyButton();
				if (selectedCard == -1 || selectedCard >= players[currentPlayer].getTableau().size()) break;
			}
			state++;
			break;
		// The card goes to the table.
		case 6:
			waiting = players[currentPlayer].collectCard(selectedCard, cardBoard.getTiles(), players[currentPlayer].enabled);
			if (waiting) {
				state = 31;
				waiting = false;
			}
			frameCounter = 0;
			break;
		// What it captures.
		case 7:
			cardBoard.buildChain();
			if (cardBoard.getSelectedCount() > 0) lastPlayer = currentPlayer;
			state++;
			break;
		// The captured cards go to the player's pile.
		case 8:
			waiting = cardBoard.removeSelected(2 * currentPlayer, players[currentPlayer].getStock());
			if (waiting) state++;
			break;
		// Table and hand close up; the turn passes.
		case 9:
			waiting = cardBoard.slideToGrid();
			players[currentPlayer].animateDeal(2 * currentPlayer);
			if (waiting) {
				state = 4;
				currentPlayer = (currentPlayer + 1) % 2;
			}
			break;
		// Round end: the last to capture takes the table.
		case 10:
			waiting = cardBoard.dropTiles(2 * lastPlayer, players[lastPlayer].getStock());
			if (waiting) {
				state++;
				if (players[currentPlayer].getStock().isEmpty()) currentPlayer = (currentPlayer + 1) % 2;
			}
			break;
		// Each side's basra marks are scored on the table, then go back to its pile.
		case 11:
			if (players[currentPlayer].stuck && selectedCard == 2) {
				for (Solitaire p : players) {
					p.stuck = false;
					p.resetDone();
					p.resetFrame();
				}
				state++;
				break;
			}
			if (players[currentPlayer].stuck) {
				if (cardBoard.dropTiles(2 * currentPlayer, players[currentPlayer].getStock())) {
					selectedCard = 2;
					currentPlayer = (currentPlayer + 1) % 2;
				}
				break;
			}
			selectedCard = players[currentPlayer].transferCard(cardBoard.getTiles());
			if (selectedCard == -1) cardBoard.resetFlags();
			waiting = false;
			break;
		// The piles go back to the deck, at the next dealer's side, counting each side's cards.
		case 12:
			if (players[currentPlayer].done) {
				frameCounter = 0;
				state = 32;
				break;
			}
			selectedCard = players[currentPlayer].dealFromStock(cardDeck.getCards(), 2 * startIndex);
			if (selectedCard == 2) currentPlayer = (currentPlayer + 1) % 2;
			break;
		// More cards win winPoints; the round goes to the side with more cards (both on a tie).
		case 13:
			Solitaire a = players[0], o = players[1];
			if (a.moved > o.moved) {
				a.addScore(AppConfig.winPoints);
				a.turns++;
			} else if (o.moved > a.moved) {
				o.addScore(AppConfig.winPoints);
				o.turns++;
			} else {
				a.turns++;
				o.turns++;
			}
			a.resetMoved();
			o.resetMoved();
			state++;
			break;
		// A side with the higher score at winScore or more wins; otherwise the next round.
		case 14:
			if (players[0].score != players[1].score
					&& Math.max(players[0].score, players[1].score) >= AppConfig.winScore) {
				won = players[0].score > players[1].score;
				scoreStore.record(players[0].score, players[1].score, AppConfig.winScore, players[0].turns, players[1].turns);
				listener.setBusy(true);
				state = 15;
				gameOver = true;
				TouchGestures.settleProgress = 0.0f;
				TouchGestures.flipProgress = 0.0f;
				TouchGestures.rollProgress = 0.0f;
				TouchGestures.moveProgress = 0.0f;
				paused = false;
			} else {
				currentPlayer = startIndex;
				state = 0;
			}
			break;
		// The won or lost screen for a fixed number of frames, then the interstitial.
		case 15:
			if (TouchGestures.moveProgress > 1.0f && TouchGestures.rollProgress > 1.0f
					&& TouchGestures.flipProgress > 1.0f && TouchGestures.settleProgress > 1.0f) {
				TouchGestures.settleProgress = 0.0f;
				TouchGestures.flipProgress = 0.0f;
				TouchGestures.rollProgress = 0.0f;
				TouchGestures.moveProgress = 0.0f;
				listener.onRoundEnd();
			}
			break;
		// The end menu.
		case 16:
			TouchGestures.rollProgress = 0;
			TouchGestures.moveProgress = 0;
			state++;
			paused = true;
			break;
		case 17:
			int val = TouchGestures.classifyColumn();
			if (val == 1) {
				state = 0;
				paused = false;
				gameOver = false;
				players[0].score = 0;
				players[1].score = 0;
			} else if (val == 2) {
				listener.onQuit();
			}
			break;
		}
		drawScene(gl10);
	}

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		gl10.glViewport(0, 0, (int) (App.screenWidth + 0.1f), (int) (App.screenHeight + 0.1f));
		gl10.glClearColor(0.0f, 1.0f, 0.5f, 1.0f);
		loadTextures(gl10);
	}
}
