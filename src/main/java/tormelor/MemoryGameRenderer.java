/*
 * Runs a four-seat card matching game on an OpenGL ES 1.x surface. onSurfaceCreated loads eleven
 * textures into textureIds, and each onDrawFrame call advances a numbered state machine by one
 * step before drawScene paints the frame. The states deal cards from cardDeck to the board
 * (cardBoard) and to the players' tableaus, let the current seat pick a card by touch or through
 * Solitaire, and spin matched cards into stocks. They then score the round and hold on won, lost
 * or menu screens. The flags idle, gameOver, paused and won, set by the state machine, decide
 * which layers drawScene paints. Every quad is drawn from interleaved five-float vertices with the
 * shared index buffer, stocks are indexed by currentPlayer % 2, and scoring reads only players[0]
 * and players[1].
 */
package tormelor;

import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import engine.App;
import engine.AppConfig;
import engine.AssetDecoder;
import engine.GameListener;
import engine.GlBuffers;
import engine.ScoreStore;
import tormelor.WC.TouchGestures;

import app.solitaire.Card;
import app.solitaire.Deck;
import app.solitaire.Solitaire;
import app.solitaire.TileAnimator;

/**
 * Overrides the drawing hooks and frame callbacks of BaseGameRenderer; all game flow lives in
 * onDrawFrame, and the draw methods only read the state it leaves behind.
 */
public  class MemoryGameRenderer extends BaseGameRenderer {

	// Constants.
	final int						maxFrames	= 			10;
    /**
     * Counts frames in the hold states 31 and 32. States 6 and 12 set it to 0 before entering
     * them, so each hold lasts maxFrames, that is 10 frames.
     */
    int 					frameCounter = 			0;

	/**
	 * Builds the full-screen background quad, the deck, the board and four seats, and leaves state
	 * at 0 so the first frame starts a deal.
	 */
	MemoryGameRenderer(GameListener glistener, float w, float h)
	{
		super(glistener,w,h);
		// The width-to-height ratio becomes the x half-extent of the background quad, the ortho
		// projection and the HUD positions.
		App.aspect=  App.screenWidth /  App.screenHeight;
		GlBuffers.setAspect(App.aspect);
		// Initialize.
		listener = glistener;
		gameOver = false;
		idle =  true;

		// The corners span x from -aspect to aspect and y from -1 to 1; V grows downward, so the
		// bitmap's top row lands at y = 1.
		vertexData = new float[] {
			// X, Y, Z, U, V
			-1.0f * App.aspect,  1, 0, 0,  0,
			 1.0f * App.aspect,  1, 0, 1,  0,
			 1.0f * App.aspect, -1, 0, 1,  1,
			-1.0f * App.aspect, -1, 0, 0,  1,
			};

		// 20 floats at 4 bytes each give 80 bytes; GL reads this memory directly, so it must be a
		// direct buffer in native byte order.
		vertexBytes = ByteBuffer.allocateDirect(vertexData.length * 4);
		vertexBytes.order(ByteOrder.nativeOrder());
		vertexFloats = vertexBytes.asFloatBuffer();

		GlBuffers.begin();
		GlBuffers.allocate();

		// Create and populate the vertex data.
		vertexFloats.put(vertexData);
		// flip sets the limit to 20 and the position to 0; drawBackground later moves the position
		// to 0 and 3 to read positions and texture coordinates from the same buffer.
		vertexFloats.flip();

		GlBuffers.end();

		waiting = false;
		cardDeck = new Deck();
		state = 0;
		// Only the first state 0 passes true to cardDeck.initialize; state 0 clears it at once.
		firstTurn = true;
		cardBoard = new TileAnimator();
		players = new Solitaire[4];
		// A player with enabled true is run by the computer in states 1 and 5. One with enabled
		// false waits on TouchGestures.
		for (int p = 0; p < players.length; p++) {
			players[p] = new Solitaire();
		}
		// The first player is controlled by touch input.
		players[0].enabled = false;
		// Bounds the loops in drawPiles and drawHands, so all four seats are drawn.
		playerCount = 4;

		scoreStore = new ScoreStore(App.context);
		// Seat 0 takes the first deal, and the first state 0 therefore sets startIndex to 1.
		currentPlayer = 0;
	}

	@Override
	void drawCard(GL10 gl10, Card card)
	{
		// Translating by half the card size turns card.x, card.y, the top-left corner, into the
		// centre, so the pitch about the y axis and the roll about the z axis turn the card in
		// place.
		gl10.glPushMatrix();
		gl10.glTranslatef(card.x + GlBuffers.cardWidth / 2, card.y - GlBuffers.cardHeight / 2, + 0.0f);
		gl10.glRotatef(card.pitch, 0, 1, 0);
		gl10.glRotatef(card.roll, 0, 0, 1);
		// Face-up cards draw their own vertex buffer on textureIds[0]; face-down cards share
		// Card.sharedBuffer on textureIds[2], the back picked by AppConfig.cardBack.
		if (card.faceUp) {
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			card.getVertexBuffer().position(0);
			// A stride of 20 bytes is one X,Y,Z,U,V vertex; position(3) moves the start to the
			// first U, and the 6 indices form the quad's two triangles.
			gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, card.getVertexBuffer());
			card.getVertexBuffer().position(3);
			gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, card.getVertexBuffer());
			gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
		} else {
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);
			Card.sharedBuffer.position(0);
			gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, Card.sharedBuffer);
			Card.sharedBuffer.position(3);
			gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, Card.sharedBuffer);
			gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
		}
		// Popping restores the modelview matrix, so the next card again starts from the identity
		// loaded in drawScene.
		gl10.glPopMatrix();
	}

	/**
	 * Eleven blocks follow, one per texture id. Each reads an asset file whole, decodes it with
	 * AssetDecoder, turns the bytes into a Bitmap, uploads it with nearest filtering, unbinds, and
	 * recycles the Bitmap, because texImage2D has already copied the pixels into GL. It must run
	 * while a GL context is current, which is why onSurfaceCreated calls it.
	 */
	@Override
	void loadTextures(GL10 gl10)
	{
	    // Generate texture ids.
	    gl10.glGenTextures(11, textureIds, 0);

			try {
				DataInputStream dis;
				int l;

			// A "d" is added to the asset name when AppConfig.variant is 1, so the card faces come
			// from one of two images.
			dis = new DataInputStream(App.context.getAssets().open("gsbu90atqghgn"+(AppConfig.variant==1?"d":"")+".sor"));
				// available() sizes the buffer, and the loop repeats read because one call may
				// store fewer than the l bytes asked for; i advances by each count until all l
				// bytes are in.
				l = dis.available();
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

		// Id 0 holds the face-up card image that drawCard binds.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				// Here and in the later blocks, a default-locale language of "en" picks one asset
				// and any other language picks the second.
				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("d9134kfed.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
					dis = new DataInputStream(App.context.getAssets().open("1tr31fa0.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    // Id 8 is the full-screen image of drawEndMenu.
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[8]);
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	    bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				dis = new DataInputStream(App.context.getAssets().open("0ikemqrkadadg"+(AppConfig.variant==1?"d":"")+".sor"));
				l = dis.available();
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
	    // Id 1 is the background that drawBackground paints first each frame.
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	    bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				// The card back asset depends on AppConfig.cardBack, which is appended to the name.
				dis = new DataInputStream(App.context.getAssets().open("adgi93ko3r94"+AppConfig.cardBack+".sor"));
				l = dis.available();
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
		    // Id 2 is the face-down image used by drawCard.
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[2]);
		    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		    bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("h9o31jdja8.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
					dis = new DataInputStream(App.context.getAssets().open("g9j53h9fjal.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // Id 3 is the full-screen image of drawPair, shown while the first deal waits in state
		    // 1.
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[3]);
		    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		    bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("ag9j8egfadg.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
					dis = new DataInputStream(App.context.getAssets().open("jdfasokf942.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    // Id 4 is the choice overlay drawn over both drawPair and drawEndMenu.
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[4]);
		    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		    bitmap.recycle();

			try {
				DataInputStream dis;
				int l;
			dis = new DataInputStream(App.context.getAssets().open("9f35gjaosl.sor"));
				l = dis.available();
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
			// Id 5 holds the digits that drawScores cuts out through GlBuffers.digitQuads.
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[5]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("cmvierg924.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
						dis = new DataInputStream(App.context.getAssets().open("209gsdijakg.sor"));
						l = dis.available();
						byte fileData[] = new byte[l];
						for (int i = 0; i < l;) {
							i += dis.read(fileData, i, l - i);
						}
						byte decoded[] = AssetDecoder.decode(fileData, 250);
						bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
					}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    // Id 6 is the won screen of drawWon.
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[6]);
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
	    gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	    gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	    bitmap.recycle();


			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("94tu194jtgga.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
						dis = new DataInputStream(App.context.getAssets().open("pkgscmeasd.sor"));
						l = dis.available();
						byte fileData[] = new byte[l];
						for (int i = 0; i < l;) {
							i += dis.read(fileData, i, l - i);
						}
						byte decoded[] = AssetDecoder.decode(fileData, 250);
						bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
					}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Id 7 is the lost screen of drawLost.
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[7]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			bitmap.recycle();


			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("fmsa89edjgr.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
						dis = new DataInputStream(App.context.getAssets().open("a0o4tj9jdskg.sor"));
						l = dis.available();
						byte fileData[] = new byte[l];
						for (int i = 0; i < l;) {
							i += dis.read(fileData, i, l - i);
						}
						byte decoded[] = AssetDecoder.decode(fileData, 250);
						bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
					}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Id 9 is the right HUD panel; its non-"en" asset is the same file that startWatchdog
			// sums.
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[9]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			bitmap.recycle();

			try {
				DataInputStream dis;
				int l;

				if(Locale.getDefault().getLanguage().equals("en")){
					dis = new DataInputStream(App.context.getAssets().open("gj8rg9asd.sor"));
					l = dis.available();
					byte fileData[] = new byte[l];
					for (int i = 0; i < l;) {
						i += dis.read(fileData, i, l - i);
					}
					byte decoded[] = AssetDecoder.decode(fileData, 250);
					bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
				}else{
						dis = new DataInputStream(App.context.getAssets().open("aojgouiah03.sor"));
						l = dis.available();
						byte fileData[] = new byte[l];
						for (int i = 0; i < l;) {
							i += dis.read(fileData, i, l - i);
						}
						byte decoded[] = AssetDecoder.decode(fileData, 250);
						bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
					}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Id 10 is the left HUD panel.
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[10]);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			bitmap.recycle();

	    // The watchdog starts only after every texture is loaded and runs on its own thread, so
	    // its check does not hold up the GL thread.
	    startWatchdog(gl10);
		// Enable 'blending'.
		gl10.glEnable(GL10.GL_BLEND);
		// Source-alpha blending lets transparent pixels in cards, panels and digits show what was
		// drawn before, so draw order alone decides the layering.
		gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void drawScene(GL10 gl10)
	{
		// Clear the screen.
		gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Configure projection matrix.
		gl10.glMatrixMode(GL10.GL_PROJECTION);
		// The projection is rebuilt every frame, so nothing depends on matrix state left over from
		// the previous frame.
		gl10.glLoadIdentity();
		// The depth range of -10 to 10 leaves room for cards that drawCard turns out of the screen
		// plane.
		gl10.glOrthof(-App.aspect, App.aspect, -App.halfHeight, App.halfHeight, -10, 10);

		gl10.glMatrixMode(GL10.GL_MODELVIEW);
		gl10.glLoadIdentity();

		gl10.glEnable(GL10.GL_TEXTURE_2D);

		gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		drawBackground(gl10);
		// idle is true from state 0 until state 1 gets a choice, so drawPair covers the table
		// during that time. Otherwise the layers run table, piles, hands, deck, then scores, and
		// each later layer lies on top.
		if (!gameOver) { // Main game.
			if (idle)
			{
				drawPair(gl10);
			}
			else
			{
				drawTable(gl10);
				drawPiles(gl10);
				drawHands(gl10);
				drawDeck(gl10);
				drawScores(gl10);
			}
		} else { // End of round.
			// paused is set by states 16 and 17 for the end menu; otherwise the won flag chosen in
			// state 14 picks the won or lost screen.
			if (paused) {
				drawEndMenu(gl10);
			} else {
				if (won) {
					drawWon(gl10);
				} else {
					drawLost(gl10);
				}
				drawScores(gl10);
			}
		}
		// onFrameDone fires after all drawing but before the client states are turned off.
		listener.onFrameDone();

		gl10.glDisable(GL10.GL_TEXTURE_2D);


		gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}

	@Override
	void drawBackground(GL10 gl10)
	{
		// Quad float coordinates and texture coordinates together.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[1]);
		// Uses the constructor's vertexFloats, which cover x ±aspect and y ±1.
		vertexFloats.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, vertexFloats);
		vertexFloats.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, vertexFloats);
		// Using indices...
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
	}

	@Override
	void drawPair(GL10 gl10)
	{
		// Quad float coordinates and texture coordinates together.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[3]);
		GlBuffers.screenQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		GlBuffers.screenQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		// Using indices...
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);

		// The choice quad is drawn after the full-screen image, so it sits on top of it.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[4]);
		GlBuffers.choiceQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.choiceQuad);
		GlBuffers.choiceQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.choiceQuad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
	}

	@Override
	void drawDeck(GL10 gl10)
		{
			// The top cards of the deck.
			if (cardDeck.getCards().size() <= 1) { if (cardDeck.getCards().size() <= 0) return; }
			else drawCard(gl10, cardDeck.getCards().get(1));

			drawCard(gl10, cardDeck.getCards().get(0));


	}


	@Override
	 void drawTable(GL10 gl10) {
		// Table cards.
		for (int i = cardBoard.getTiles().size() - 1; i > -1; i--) {
			drawCard(gl10, cardBoard.getTiles().get(i));
		}
	}

	@Override
	void drawLost(GL10 gl10)
	{
		// Quad float coordinates and texture coordinates together.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[7]);
		GlBuffers.screenQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		GlBuffers.screenQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
	}

	@Override
	void drawPiles(GL10 gl10) {
		// Draw selected cards first.
		for (int p = 0; p < playerCount; p++) {
			if (!players[p].getStock().isEmpty()) {
				for (int i = players[p].getStock().size() - 1; i > -1; i--) {
					if (players[p].getStock().get(i).selected) {
						drawCard(gl10, players[p].getStock().get(i));
					}
				}
			}
		}

		// Draw unselected stock cards.

		boolean one = false;
		for (int p = 0; p < playerCount; p++) {
			if (!players[p].getStock().isEmpty()) {
				for (int i = 0; i < players[p].getStock().size(); i++) {
					if(players[p].getStock().get(i).selected)continue;
					if (one) { drawCard(gl10, players[p].getStock().get(i)); one = false; break; }
					drawCard(gl10, players[p].getStock().get(i)); one = true;
				}
			}
		}
	}

	@Override
	void drawEndMenu(GL10 gl10)
	{
		// Quad float coordinates and texture coordinates together.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[8]);
		GlBuffers.screenQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		GlBuffers.screenQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		// Using indices...
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);

		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[4]);
		GlBuffers.choiceQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.choiceQuad);
		GlBuffers.choiceQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.choiceQuad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);

	}


	@Override
	void drawHands(GL10 gl10) {
		// Player hands.
		for (int p = 0; p < playerCount; p++) {
			// Each seat's tableau is drawn in index order, so later cards lie over earlier ones.
			for (int i = 0; i < players[p].getTableau().size(); i++) {
				drawCard(gl10, players[p].getTableau().get(i));
		}
		}
	}

	@Override
	void drawScores(GL10 gl10) {
		// One bind serves all digits. Each character c selects digitQuads[c - '0'], so scores and
		// moved counts must be non-negative to keep the index within 0..9.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[5]);

		// ----- Left numeric score -----
		gl10.glPushMatrix();
		// The left score shows players[1], drawn left to right from x = -aspect.
		String scoreStr = String.valueOf(players[1].score);
		gl10.glTranslatef(
				-App.aspect,
				-GlBuffers.hudY,
				0.0f
		);
		for (int i = 0; i < scoreStr.length(); i++) {
			GlBuffers.digitQuads[scoreStr.charAt(i) - '0'].position(0);
			gl10.glVertexPointer(
					3,
					GL10.GL_FLOAT,
					20,
					GlBuffers.digitQuads[scoreStr.charAt(i) - '0']
			);
			GlBuffers.digitQuads[scoreStr.charAt(i) - '0'].position(3);
			gl10.glTexCoordPointer(
					2,
					GL10.GL_FLOAT,
					20,
					GlBuffers.digitQuads[scoreStr.charAt(i) - '0']
			);
			gl10.glDrawElements(
					GL10.GL_TRIANGLES,
					6,
					GL10.GL_UNSIGNED_SHORT,
					GlBuffers.indexBuffer
			);
			gl10.glTranslatef(GlBuffers.digitAdvance, 0.0f, 0.0f);
		}
		gl10.glPopMatrix();

		// ----- Right numeric score -----
		gl10.glPushMatrix();
		String otherScoreStr = String.valueOf(players[0].score);
		// players[0]'s score is right-aligned. For 125 (length 3) it starts three advances left of
		// aspect, and after three glTranslatef steps the last digit ends at x = aspect.
		gl10.glTranslatef(
				App.aspect - (GlBuffers.digitAdvance * otherScoreStr.length()),
				-GlBuffers.hudY,
				0.0f
		);
		for (int i = 0; i < otherScoreStr.length(); i++) {
			GlBuffers.digitQuads[otherScoreStr.charAt(i) - '0'].position(0);
			gl10.glVertexPointer(
					3,
					GL10.GL_FLOAT,
					20,
					GlBuffers.digitQuads[otherScoreStr.charAt(i) - '0']
			);
			GlBuffers.digitQuads[otherScoreStr.charAt(i) - '0'].position(3);
			gl10.glTexCoordPointer(
					2,
					GL10.GL_FLOAT,
					20,
					GlBuffers.digitQuads[otherScoreStr.charAt(i) - '0']
			);
			gl10.glDrawElements(
					GL10.GL_TRIANGLES,
					6,
					GL10.GL_UNSIGNED_SHORT,
					GlBuffers.indexBuffer
			);
			gl10.glTranslatef(GlBuffers.digitAdvance, 0.0f, 0.0f);
		}
		gl10.glPopMatrix();

		// ----- Small number (left of panel) -----
		String movesStr = String.valueOf(players[1].moved);
		// A moved count of zero is not drawn. The left count sits on the higher line hudY * 2 +
		// lineOffset and starts two advances in from the left edge.
		if (!movesStr.equals("0")) {
			gl10.glPushMatrix();
			gl10.glTranslatef(
					-App.aspect + GlBuffers.digitAdvance * 2.0f,
					GlBuffers.hudY * 2.0f + GlBuffers.lineOffset,
					0.0f
			);
			for (int i = 0; i < movesStr.length(); i++) {
				GlBuffers.digitQuads[movesStr.charAt(i) - '0'].position(0);
				gl10.glVertexPointer(
						3,
						GL10.GL_FLOAT,
						20,
						GlBuffers.digitQuads[movesStr.charAt(i) - '0']
				);
				GlBuffers.digitQuads[movesStr.charAt(i) - '0'].position(3);
				gl10.glTexCoordPointer(
						2,
						GL10.GL_FLOAT,
						20,
						GlBuffers.digitQuads[movesStr.charAt(i) - '0']
				);
				gl10.glDrawElements(
						GL10.GL_TRIANGLES,
						6,
						GL10.GL_UNSIGNED_SHORT,
						GlBuffers.indexBuffer
				);
				gl10.glTranslatef(GlBuffers.digitAdvance, 0.0f, 0.0f);
			}
			gl10.glPopMatrix();
		}

		// ----- Small number (right of panel) -----
		String otherMovesStr = String.valueOf(players[0].moved);
		if (!otherMovesStr.equals("0")) {
			gl10.glPushMatrix();
			// The right count starts length + 2 advances left of aspect, so it ends two advances
			// short of the right edge, matching the left indent.
			gl10.glTranslatef(
					App.aspect - (GlBuffers.digitAdvance * (otherMovesStr.length() + 2)),
					GlBuffers.hudY * 2.0f + GlBuffers.lineOffset,
					0.0f
			);
			for (int i = 0; i < otherMovesStr.length(); i++) {
				GlBuffers.digitQuads[otherMovesStr.charAt(i) - '0'].position(0);
				gl10.glVertexPointer(
						3,
						GL10.GL_FLOAT,
						20,
						GlBuffers.digitQuads[otherMovesStr.charAt(i) - '0']
				);
				GlBuffers.digitQuads[otherMovesStr.charAt(i) - '0'].position(3);
				gl10.glTexCoordPointer(
						2,
						GL10.GL_FLOAT,
						20,
						GlBuffers.digitQuads[otherMovesStr.charAt(i) - '0']
				);
				gl10.glDrawElements(
						GL10.GL_TRIANGLES,
						6,
						GL10.GL_UNSIGNED_SHORT,
						GlBuffers.indexBuffer
				);
				gl10.glTranslatef(GlBuffers.digitAdvance, 0.0f, 0.0f);
			}
			gl10.glPopMatrix();
		}
		// ----- Panel -----
		gl10.glPushMatrix();
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[10]);
		// The left panel gets textureIds[10] at x = -aspect, y = hudY.
		gl10.glTranslatef(-App.aspect, GlBuffers.hudY, 0.0f);
		GlBuffers.panelQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.panelQuad);
		GlBuffers.panelQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.panelQuad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[9]);
		// There is no pop between the panels, so this translation adds to the first one and puts
		// the right panel, textureIds[9], at x = aspect - rightMargin.
		gl10.glTranslatef(App.aspect * 2f - GlBuffers.rightMargin, 0.0f, 0.0f);
		GlBuffers.panelQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.panelQuad);
		GlBuffers.panelQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.panelQuad);
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
		gl10.glPopMatrix();
	}


	@Override
	void drawWon(GL10 gl10)
	{
		// Quad float coordinates and texture coordinates together.
		gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[6]);
		GlBuffers.screenQuad.position(0);
		gl10.glVertexPointer(3, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		GlBuffers.screenQuad.position(3);
		gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 20, GlBuffers.screenQuad);
		// Using indices...
		gl10.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, GlBuffers.indexBuffer);
	}

	@Override
	 void startWatchdog(GL10 gl10) {
		(new Thread() { @Override public void run() {
			// Quits after a delay when the asset cannot be read or its byte sum does not match.
			check: {
				InputStream dis;
				boolean tampered;
				try {
					dis = new DataInputStream(App.context.getAssets().open("a0o4tj9jdskg.sor"));
					tampered = false;
					int l = 0;
					while(dis.available() > 0)  {
						// read() returns each byte as 0..255, so l becomes the sum of the file's
						// unsigned byte values, which the next line checks against a fixed total.
						l+=dis.read();
					}
					if(1428208 != l) tampered = true;
				} catch (IOException e) {
					break check;
				}
				try {
					// A failure to close is ignored; only the comparison result decides whether
					// the thread returns.
					dis.close();
				} catch (IOException ioe) {
				}
				if (!tampered) return;
			}
			final long t = System.currentTimeMillis();
			// The wait spins for 10000 ms, calling hashCode on each pass instead of sleeping, and
			// then onQuit ends the game.
			while (System.currentTimeMillis() - t < 10000) {
				App.context.hashCode();
			}
			listener.onQuit();
}
		}).start();}

	@Override public void onDrawFrame(GL10 gl10) {

		// Advances the game by one step per frame, then draws. Most states stay put, repeating
		// their call each frame, until an animation or input call reports that it is done.
		switch (state) {
		// Wait before scoring the round.
			case 32:
				// Entered from state 12 with frameCounter at 0; after 10 frames it moves on to
				// scoring the round in state 13.
				if (++frameCounter == maxFrames) {
					state = 13;
				}
			break;

		// Matched pair.
			case 31:
			// Entered from state 6; after 10 frames the board's selected cards are resolved in
			// state 7.
			if (++frameCounter == maxFrames) {
				state = 7;
			}
			break;

		// Setup first deal, neutral render.
		case 0:
			// Only the first round passes true, because firstTurn is cleared right after.
			cardDeck.initialize(firstTurn);
			firstTurn = false;
			state++;

			// Target player stocks.
			cardDeck.layoutPile(currentPlayer);

			// Target player for end-of-round discards.
			startIndex = currentPlayer + 1;
			// The seat after the current one, for example 3 becomes 0. State 12 deals toward it,
			// and state 14 starts the next round there.
			startIndex %= 4;

			// idle makes drawScene show drawPair while state 1 waits.
			idle = true;
			// The progress values are reset so the deal animations start from zero.
			TouchGestures.moveProgress = 0.0f;
			TouchGestures.rollProgress = 0.0f;
			// Falls through to choose where the first deal goes.

		// Wait to start next deal.
		case 1:
				// A human seat polls classifyColumn each frame: 2 deals to the player first (state
				// 3), and 1 deals to the centre first (state 2). Any other value keeps state 1 and
				// idle.
				if (!players[currentPlayer].enabled) {
					// Touch choice.
					int val = TouchGestures.classifyColumn();
					if (val == 2) {
						state = 3;
						idle = false;
					}
					else if (val == 1) {
						state = 2;
						idle = false;
					}
				} else {
					// Computer flips.
					Random rng = new Random();
					// A new Random is seeded from the current milliseconds on each pass;
					// nextBoolean false sends the deal to the player first.
					rng.setSeed(System.currentTimeMillis()); // Time-based seed.
					boolean tableFirst = rng.nextBoolean();
					if (!tableFirst) {
						state = 3;
					} else {
						state = 2;
					}
					idle = false;
				}
			// setup is cleared so the next animation state starts from false.
			setup = false;
			break;

		// Animate start deal to main board.
		case 2:
			// Deal to center.
			setup = cardDeck.animateMoveWithRoll(cardBoard.getTiles(), 4);
			// Target index 4 lies outside the seats 0..3; the move repeats every frame until it
			// returns true, then the game goes to state 4.
			if (setup) state = 4;
			break;

		case 3:
			// Deal to the current player's tableau.
			setup = cardDeck.animateMoveWithRoll(players[currentPlayer].getTableau(), currentPlayer);
			// After the player's card, state 2 deals one to the centre, and the turn passes to the
			// next seat, so the order runs 3, 2, 4.
			if (setup) { state = 2; currentPlayer++; currentPlayer %= 4; }
			break;

		// Switch player, deal more layers.
		case 4:
		    // The modulo here wraps the count, because the skip branch below increments
		    // currentPlayer without wrapping.
		    currentPlayer %= 4;

			// Deal more, or skip as player may have empty hand.
			if (players[currentPlayer].getTableau().isEmpty()) { skip = true; }
			if (skip) {
				// An empty deck while skipping ends the dealing, and state 10 clears the board.
				if (cardDeck.getCards().isEmpty()) {
					state = 10; // Clear the board.
					break;
				}
				setup = cardDeck.animateMoveWithRoll(players[currentPlayer].getTableau(), currentPlayer);
				if (setup) { skip = false; } else break;

				currentPlayer++;
				break;
			} else state++;

			// Deal animation neutral start.
			TouchGestures.moveProgress = 0.0f;
			// Entering state 5 resets the progress values so the choice animations start from
			// zero.
			TouchGestures.rollProgress = 0.0f;
			break;

		// Player chooses target move by making selection.
		case 5:
			// Computer seats pick a target from the board tiles with pickTarget; human seats are
			// read from classifyButton.
			Solitaire player = players[currentPlayer];

			if (player.enabled) {
				selectedCard = player.pickTarget(cardBoard.getTiles());
			} else {
				selectedCard = TouchGestures.classifyButton();
				// -1 or an index past the tableau keeps state 5 polling; a tableau of three cards
				// accepts only 0 to 2.
				if (selectedCard == -1 ||
					selectedCard >= players[currentPlayer].getTableau().size()) break; // Keep polling touch board.
			}

			state++;
			break;

		// Matching.
		case 6:
			// collectCard repeats every frame until it returns true; the third argument tells it
			// whether the seat is computer-run.
			waiting = players[currentPlayer].collectCard(selectedCard, cardBoard.getTiles(), players[currentPlayer].enabled);

			if (waiting) {
				state = 31;
				waiting = false;
			}
			// Zeroed on every frame of state 6, so the count in state 31 starts from 0.
			frameCounter=0;
			break;
	
		// Discard from matched player.
		case 7:
			// buildChain runs before getSelectedCount. lastPlayer records the seat whose move
			// selected cards, and state 10 later spins leftovers into that seat's stock.
			cardBoard.buildChain();

			int num = cardBoard.getSelectedCount();
			if (num > 0) { lastPlayer = currentPlayer; }

			state++;
			break;

		// Wait for match discard.
		case 8:
			// Stocks are shared by pairs through currentPlayer % 2: seats 0 and 2 use players[0],
			// seats 1 and 3 use players[1], so seat 3 fills players[1]'s stock.
			waiting = cardBoard.removeSelectedSpin(currentPlayer%2, players[currentPlayer%2].getStock());
			if (waiting) state++;
			break;

		// Animate world coords to grid coords.
		case 9: waiting = cardBoard.slideToGrid();

			// animateLayout runs each frame beside slideToGrid, but only slideToGrid's result
			// moves the game back to state 4 with the next seat.
			players[currentPlayer].animateLayout(currentPlayer);

			if (waiting) { state = 4; currentPlayer++; currentPlayer %= 4; }
			break;

		// Clean up board.
		case 10:
			// The clean-up spins the board's remaining cards into the stock of lastPlayer % 2.
			waiting = cardBoard.dropAndSpin(lastPlayer%2, players[lastPlayer% 2].getStock());
			if (waiting) {
				state++;
				// If the current pair's stock is empty, the turn moves to the next seat before
				// state 11.
				if (players[currentPlayer%2].getStock().isEmpty()) {
					currentPlayer++;
					currentPlayer %= 4;
				}
			}
			break;

		case 11:
			// Here selectedCard == 2 is the mark set below once a stuck seat's drop has finished.
			// Both seats of the pair then have stuck, done and frame reset before state 12.
			if (players[currentPlayer%2].stuck && selectedCard == 2) {
				players[currentPlayer%2].stuck = false;
				players[(currentPlayer+1)%2].stuck = false;
				players[currentPlayer%2].resetDone();
				players[(currentPlayer+1)%2].resetDone();
				players[currentPlayer%2].resetFrame();
				players[(currentPlayer+1)%2].resetFrame();
				state++;
				break;
			}

			if (players[currentPlayer%2].stuck) {
				// A stuck seat drops the board into its own stock. When that is done, the mark is
				// set and the turn switches between seats 0 and 1 with % 2, unlike the % 4 used
				// elsewhere.
				waiting = cardBoard.dropAndSpin(currentPlayer%2, players[currentPlayer%2].getStock());
				if (waiting) {
					selectedCard = 2;
					currentPlayer++;
					currentPlayer %= 2;
				} else break;
				break;
			}

			// Otherwise a card is transferred. A result of -1 clears the board flags, and the
			// state stays at 11 in every case.
			selectedCard = players[currentPlayer%2].transferCardRotated(cardBoard.getTiles());
			if (selectedCard == -1) {
					cardBoard.resetFlags();
			}

			waiting = false;
			break;

		case 12:
			// Once the pair reports done, the game holds in state 32 for 10 frames before scoring.
			if (players[currentPlayer%2].done) { frameCounter = 0;
				state = 32; break;
			}

			// Deals from the deck toward startIndex; a result of 2 passes the turn to the next
			// seat, and any other result repeats state 12 on the next frame.
			selectedCard = players[currentPlayer%2].dealFromStockRotated(cardDeck.getCards(), startIndex);

			if (selectedCard == 2) {currentPlayer++; currentPlayer %= 4;} else break;
			break;
		case 13: // Match record to winner end-of-round.
			// Whichever of players[0] and players[1] has the higher moved count gets
			// AppConfig.winPoints; equal counts give no points.
			Solitaire a =players[0];
			Solitaire o = players[1];
			int m = a.moved; int n = o.moved;
			if(m>n)a.addScore(AppConfig.winPoints);
			else
			if(n>m)o.addScore(AppConfig.winPoints);
			// The counts are read again after addScore. The higher count earns one turn, and on a
			// tie the else branch's m >= n always holds, so both gain one. For 5 against 3, a gets
			// the points and a turn; for 4 against 4, both gain a turn and neither gets points.
			m = a.moved;
			n = o.moved;
			if(m>n)a.turns++;
			else
			if(n>m) o.turns++;
			else{
			if(m>=n)a.turns++;
			o.turns++;
			}
			// The counts return to zero, so the next round starts fresh and the HUD hides them.
			a.resetMoved();
			o.resetMoved();
			state++;
		break;


		// Scoring.
		case 14:
			player = players[0];

			// Seat 0 wins only when strictly ahead and at or above winScore. With a winScore of
			// 100, 105 against 90 wins, while 105 against 105 matches neither branch and play goes
			// on.
			if (player.score > players[1].score && player.score >= AppConfig.winScore) {
				scoreStore.record(player.score, players[1].score, AppConfig.winScore, players[0].turns, players[1].turns);
				listener.setBusy(true);
				state = 15;
				won = true;
			}
			else
			if (players[1].score > player.score && players[1].score >= AppConfig.winScore) {
				scoreStore.record(player.score, players[1].score, AppConfig.winScore, players[0].turns, players[1].turns);
				listener.setBusy(true);
				state = 15;
				won = false;
			}
			else
			{
		    // Without a winner the next round starts at startIndex, the seat after the previous
		    // starter, from state 0.
		    currentPlayer = startIndex;
		    currentPlayer %= 4;
			state = 0;
			break;
			}
			// gameOver switches drawScene to the won or lost screen, and the progress values
			// restart for the wait in state 15.
			gameOver = true;
			TouchGestures.settleProgress = 0.0f;
			TouchGestures.flipProgress = 0.0f;
			TouchGestures.rollProgress = 0.0f;
			TouchGestures.moveProgress = 0.0f;
			paused = false;
			break;

		// Done hold.
		case 15:
			// Waits until all four progress values pass 1.0, then resets them and calls
			// onRoundEnd; the state itself stays at 15.
			if (TouchGestures.moveProgress > 1.0f && TouchGestures.rollProgress > 1.0f && TouchGestures.flipProgress > 1.0f && TouchGestures.settleProgress > 1.0f) {
				TouchGestures.settleProgress = 0.0f;
				TouchGestures.flipProgress = 0.0f;
				TouchGestures.rollProgress = 0.0f;
				TouchGestures.moveProgress = 0.0f;

				listener.onRoundEnd();
			}
			break;

		// Menu screen.
		case 16:
			// Resets two progress values, sets paused so drawEndMenu shows, and moves to state 17.
			TouchGestures.rollProgress = 0;
			TouchGestures.moveProgress = 0;
			state++; 
			paused = true; 
			break;

		// Menu overlay.
		case 17: 
			int val = TouchGestures.classifyColumn();
			// Choice 1 restarts from state 0 with both scores set to zero and the turn counts left
			// as they are; choice 2 quits, and any other value keeps polling.
			if (val == 1) {
				state = 0; 
				paused = false;
				gameOver = false; // Return to game.
				players[0].score=0;
				players[1].score=0;
			} else
			if (val == 2) {
				listener.onQuit();
			}
			break;

		}
		
		// Drawing follows the state step, so each frame shows the state just entered.
		drawScene(gl10); 
	}

	/**
	 * Does nothing, so the viewport stays as onSurfaceCreated set it.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl10, int width,
			int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		// Adding 0.1 before the int cast keeps a float just under a whole number, such as
		// 1079.9999, from truncating to 1079.
		gl10.glViewport(0, 0, (int)(App.screenWidth+0.1f), (int)(App.screenHeight+0.1f));
		// The clear colour is painted over at once by the background quad each frame.
		gl10.glClearColor(0.0f, 1.0f, 0.5f, 1.0f);
		// Textures are loaded here because a GL context is current; this call also starts the
		// watchdog.
		loadTextures(gl10);
	}
}
