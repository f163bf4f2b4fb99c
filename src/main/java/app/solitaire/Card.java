/*
 * One card: its index 0 to 51 fixes suit and rank, public fields carry position, rotation and
 * state, and its vertex buffer is filled once at construction.
 */
package app.solitaire;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import engine.GlBuffers;

public class Card {
    public float x, y, roll, pitch;
    public int suit, rank;
    public int index;
    public int stage;
    public boolean faceUp;
    public static FloatBuffer sharedBuffer;
    public boolean selected;

    private FloatBuffer vertexBuffer;
    private float vertices[];

    Card(int index) {
        roll = 0;
        stage = 0;
        selected = false;
        this.index = index;
        // 13 ranks per suit
        suit = index / 13;
        // Rank runs 1 to 13: index 19 gives suit 1, rank 7; index 51 gives suit 3, rank 13.
        rank = index % 13 + 1;
        x = 0;
        y = 0;
        pitch = 0;
        faceUp = true;

        vertices = new float[20];
        // Four bytes per float, 80 bytes in all, direct and in native byte order so native readers
        // see the floats as laid out.
        ByteBuffer bb = ByteBuffer.allocateDirect((vertices.length * 4));
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        GlBuffers.fillCardVertices(vertices, suit, rank);
        // put leaves the position at 20; the flip after it sets limit 20 and position 0 so readers
        // start at the first vertex.
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).flip();
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }
}
