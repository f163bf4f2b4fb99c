package engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.solitaire.Card;

/**
 * Sizes and shared vertex buffers of the GL scene. Every quad holds 4 vertices of X, Y, Z, U, V
 * and is drawn with indexBuffer; the view spans -aspect..aspect by -1..1.
 */
public class GlBuffers {
	public static float cardWidth = 1f / 3;
	public static float cardHeight = 0.25f;
	public static float digitAdvance = 0.07f;
	public static float digitHeight = 0.1f;
	public static float hudY = 0.85f;
	public static float lineOffset = -0.9f;
	public static float rightMargin = 0.4f;
	public static float panelHeight = 0.2f;

	public static ShortBuffer indexBuffer;
	public static FloatBuffer screenQuad;
	public static FloatBuffer choiceQuad;
	public static FloatBuffer panelQuad;
	public static FloatBuffer[] digitQuads = new FloatBuffer[10];

	private static float aspect = 1;

	/** Four hand slots of cardWidth fill 1/6..5/6 of the width; a hand fills the bottom eighth. */
	public static void setAspect(float aspect) {
		GlBuffers.aspect = aspect;
		cardWidth = aspect / 3;
		cardHeight = 0.25f;
	}

	/** Builds the index buffer shared by every quad. */
	public static void begin() {
		short[] indices = { 0, 1, 2, 0, 2, 3 };
		ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		indexBuffer.put(indices);
	}

	/** Builds the overlay, choice buttons, score panel, digit and card back quads. */
	public static void allocate() {
		// Overlay above the choice band.
		screenQuad = quad(-aspect * 2 / 3, 2f / 3, aspect * 2 / 3, 1f / 6, 0, 1, 0, 1);
		// Buttons 1 and 2 over the band that TouchGestures.classifyColumn reads.
		choiceQuad = quad(-aspect * 2 / 3, 0, aspect * 2 / 3, -1f / 3, 0, 1, 0, 1);
		panelQuad = quad(0, 0, rightMargin, -panelHeight, 0, 1, 0, 1);
		for (int d = 0; d < 10; d++)
			digitQuads[d] = quad(0, 0, digitAdvance, -digitHeight, d / 10f, (d + 1) / 10f, 0, 1);
		Card.sharedBuffer = quad(-cardWidth / 2, cardHeight / 2, cardWidth / 2, -cardHeight / 2, 0, 1, 0, 1);
	}

	/** Sets every buffer back to its start for the first draw. */
	public static void end() {
		indexBuffer.position(0);
		screenQuad.position(0);
		choiceQuad.position(0);
		panelQuad.position(0);
		for (FloatBuffer digit : digitQuads) digit.position(0);
		Card.sharedBuffer.position(0);
	}

	/** A card face centred on 0: u over the 13 rank columns, v over the 4 suit rows of the atlas. */
	public static void fillCardVertices(float[] vertices, int suit, int rank) {
		float[] v = corners(-cardWidth / 2, cardHeight / 2, cardWidth / 2, -cardHeight / 2,
				(rank - 1) / 13f, rank / 13f, suit / 4f, (suit + 1) / 4f);
		System.arraycopy(v, 0, vertices, 0, 20);
	}

	private static float[] corners(float left, float top, float right, float bottom,
			float u0, float u1, float v0, float v1) {
		return new float[] {
			left, top, 0, u0, v0,
			right, top, 0, u1, v0,
			right, bottom, 0, u1, v1,
			left, bottom, 0, u0, v1,
		};
	}

	private static FloatBuffer quad(float left, float top, float right, float bottom,
			float u0, float u1, float v0, float v1) {
		float[] v = corners(left, top, right, bottom, u0, u1, v0, v1);
		ByteBuffer bb = ByteBuffer.allocateDirect(v.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(v);
		return buffer;
	}
}
