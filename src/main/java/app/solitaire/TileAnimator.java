/*
 * Animates a hand of cards frame by frame: laying them out in a three-column grid, flying the
 * whole hand to a pile, or flying the chosen cards plus the last card to a pile while the rest
 * stay. Each animation method is called once per frame and returns true on the call that ends it.
 * All of them share one frame counter and the same offset arrays, so a caller must keep calling
 * one method until it returns true before starting another. Offsets are computed on the call where
 * frame is zero, and each later call moves cards by a fixed fraction of them. The removal methods
 * rely on the chains list and the selected list that buildChain prepares.
 */
package app.solitaire;

import java.util.ArrayList;
import java.util.Collections;
import engine.App;

public class TileAnimator {
    /**
     * Lane for the last card, kept out of chains until a removal appends it, so that chains then
     * lines up index for index with tiles.
     */
    Lane lastChain;
    /**
     * Per-card travel for the running animation, sized and filled on its first frame; each frame
     * applies one dropFrames-th or slideFrames-th of it.
     */
    float[] offsetX, offsetY, offsetAngle;
    final int dropFrames = 24;
    final int slideFrames = 10;
    /**
     * One plus the number of flagged cards already in the destination pile, counted when a removal
     * starts; it sets how far flagged cards are nudged sideways.
     */
    int hitCount = 0;
    /**
     * Frames elapsed in the current animation; the finishing call resets it to zero, which tells
     * the next call to recompute offsets.
     */
    int frame = 0;
    private ArrayList<Card> tiles = new ArrayList<>();
    /**
     * Holds Integer indices into tiles, unboxed with (int) casts wherever they are read.
     */
    private ArrayList selected = new ArrayList();
    private ArrayList<Lane> chains = new ArrayList<>();

    /**
     * Needs a non-empty hand, since the last card is read at index size minus one and an empty
     * list throws. Each card but the last gets its own Lane in the same order, so chains.get(i)
     * belongs to tiles.get(i).
     */
    public void buildChain() {
        chains.clear();
        selected.clear();
        for (int i = 0; i < tiles.size() - 1; i++) {
            Lane lane = new Lane(tiles.get(i).index);
            chains.add(lane);
        }
        lastChain = new Lane(tiles.get(tiles.size() - 1).index);
        Lane.link(chains, selected, lastChain);
    }

    /**
     * Moves card i to column i % 3 and row i / 3 over ten calls.
     */
    public boolean slideToGrid() {
        if (frame == 0) {
            offsetX = new float[tiles.size()];
            offsetY = new float[tiles.size()];
            for (int i = 0; i < tiles.size(); i++) {
                // Column targets: i % 3 of 0, 1 and 2 gives 3 - 5.8 = -2.8, 3 - 3.8 = -0.8 and 3 -
                // 1.8 = 1.2, each times aspect / 6.
                offsetX[i] = tiles.get(i).x - (3 - (2.9f - i % 3) * 2) * App.aspect / 6;
                // Integer division picks the row, so cards 0-2 aim at 3.1, cards 3-5 at 1.1 and
                // cards 6-8 at -0.9, times halfHeight / 8.
                offsetY[i] = tiles.get(i).y - (3 + 0.1f - i / 3 * 2) * App.halfHeight / 8;
            }
        }

        // Subtracting a tenth of the offset each frame lands each card on its target on the tenth
        // call, give or take float rounding.
        for (int i = 0; i < tiles.size(); i++) {
            tiles.get(i).x -= offsetX[i] / slideFrames;
            tiles.get(i).y -= offsetY[i] / slideFrames;
        }

        frame++;
        if (frame == slideFrames) {
            frame = 0;

            return true;
        }
        return false;
    }

    /**
     * Returns the live list, so callers that add or remove cards change what the animator moves.
     */
    public ArrayList<Card> getTiles() {
        return tiles;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * An empty hand finishes at once without touching frame. dir 0 aims every card at (2 aspect/8,
     * -3.3 halfHeight/8) and dir 2 at (-4 aspect/8, 5.3 halfHeight/8). dir 1 and any other value
     * leave the offsets at zero, so the cards only flip in place.
     */
    public boolean dropTiles(int dir, ArrayList pile) {
        if (tiles.isEmpty()) return true;
        if (frame == 0) {
            offsetX = new float[tiles.size()];
            offsetY = new float[tiles.size()];
            switch (dir) {
                case 0:
                    for (int i = 0; i < tiles.size(); i++) {
                        offsetX[i] = -tiles.get(i).x + 2f * App.aspect / 8;
                        // offsetY is stored as current minus target and subtracted below, while
                        // offsetX is target minus current and added; both end on the target.
                        offsetY[i] = tiles.get(i).y - -3.3f * App.halfHeight / 8;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    for (int i = 0; i < tiles.size(); i++) {
                        offsetX[i] = -tiles.get(i).x - 4f * App.aspect / 8;
                        offsetY[i] = tiles.get(i).y - 5.3f * App.halfHeight / 8;
                    }
                    break;
            }
        }

        for (int i = 0; i < tiles.size(); i++) {
            // Each frame tilts a card 7 degrees; once the pitch drops below -89.9 it jumps to 90
            // and the card goes face down. Starting from pitch 0, the wrap happens on the
            // thirteenth frame at -91, and the 24 frames end at 13.
            tiles.get(i).pitch -= 7;
            if (tiles.get(i).pitch < -89.9) {
                tiles.get(i).pitch = 90;
                tiles.get(i).faceUp = false;
            }
            tiles.get(i).x += offsetX[i] / dropFrames;
            tiles.get(i).y -= offsetY[i] / dropFrames;
        }

        frame++;
        if (frame == dropFrames) {
            // Cards go to the pile in hand order, and the hand is left empty.
            pile.addAll(tiles);
            tiles.clear();

            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * Like dropTiles, but it also turns roll to 0 for dir 0 and to 90 for dir 1. Here dir 1 aims
     * at (-7 aspect/8, 5.3 halfHeight/8) and dir 2 stays in place, the reverse of dropTiles.
     */
    public boolean dropAndSpin(int dir, ArrayList target) {
        if (tiles.isEmpty()) return true;
        if (frame == 0) {
            offsetX = new float[tiles.size()];
            offsetY = new float[tiles.size()];
            offsetAngle = new float[tiles.size()];
            switch (dir) {
                case 0:
                    for (int i = 0; i < tiles.size(); i++) {
                        offsetX[i] = -tiles.get(i).x + 2f * App.aspect / 8;
                        offsetY[i] = tiles.get(i).y - -3.3f * App.halfHeight / 8;
                        // roll moves by offsetAngle / 24 each frame, so after 24 frames it equals
                        // the target angle.
                        offsetAngle[i] = tiles.get(i).roll - 0;
                    }
                    break;
                case 1:
                    for (int i = 0; i < tiles.size(); i++) {
                        offsetX[i] = -tiles.get(i).x - (4f * App.aspect / 8 + 3f * App.aspect / 8);
                        offsetY[i] = tiles.get(i).y - 5.3f * App.halfHeight / 8;
                        offsetAngle[i] = tiles.get(i).roll - 90;
                    }
                    break;
                case 2:
                    break;
            }
        }

        for (int i = 0; i < tiles.size(); i++) {
            tiles.get(i).pitch -= 7;
            if (tiles.get(i).pitch < -89.9) {
                tiles.get(i).pitch = 90;
                tiles.get(i).faceUp = false;
            }
            tiles.get(i).x += offsetX[i] / dropFrames;
            tiles.get(i).y -= offsetY[i] / dropFrames;
            tiles.get(i).roll -= offsetAngle[i] / dropFrames;
        }

        frame++;
        if (frame == dropFrames) {
            target.addAll(tiles);
            tiles.clear();

            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * Returns true at once when nothing is selected. Otherwise it moves the cards at the selected
     * indices, plus the last card, to the spots dropTiles uses for dir 0 and 2, then takes them
     * out of the hand.
     */
    public boolean removeSelected(int dir, ArrayList pile) {
        if (selected.isEmpty()) return true;
        if (frame == 0) {
            // the last tile always moves with the selection
            selected.add(tiles.size() - 1);
            offsetX = new float[selected.size()];
            offsetY = new float[selected.size()];
            // Starts at one, so flagged cards shift by 0.05 even when the pile holds no flagged
            // cards.
            hitCount = 1;
            for (int i = 0; i < pile.size(); i++) {
                if (((Card) pile.get(i)).selected) hitCount++;
            }
            switch (dir) {
                case 0:
                    for (int i = 0; i < selected.size(); i++) {
                        offsetX[i] = tiles.get((int) selected.get(i)).x - 2f * App.aspect / 8;
                        offsetY[i] = tiles.get((int) selected.get(i)).y + 3.3f * App.halfHeight / 8;
                    }
                    break;
                case 1:
                    break;
                case 2:
                    for (int i = 0; i < selected.size(); i++) {
                        offsetX[i] = tiles.get((int) selected.get(i)).x + 4f * App.aspect / 8;
                        offsetY[i] = tiles.get((int) selected.get(i)).y - 5.3f * App.halfHeight / 8;
                    }
                    break;
            }
            // Appending lastChain makes chains as long as tiles, so the appended last index reads
            // lastChain; this holds only if buildChain ran on the current hand.
            chains.add(lastChain);
            for (int i = 0; i < selected.size(); i++) {
                if (chains.get((int) selected.get(i)).finished)
                    tiles.get((int) selected.get(i)).selected = true;
            }
            for (int i = 0; i < selected.size(); i++) {
                if (tiles.get((int) selected.get(i)).selected) {
                    // Moves the landing spot of cards whose Lane is finished: for dir 0 they stop
                    // hitCount * 0.05 lower on x, otherwise that much higher. With two flagged
                    // cards in the pile, hitCount is 3 and the shift is 0.15.
                    offsetX[i] += (dir == 0) ? hitCount * 0.05f : -hitCount * 0.05f;
                }
            }
        }

        // Flagged cards slide without flipping; the others tilt and turn face down as in
        // dropTiles.
        for (int i = 0; i < selected.size(); i++) {
            if (!tiles.get((int) selected.get(i)).selected) {
                tiles.get((int) selected.get(i)).pitch -= 7;
                if (tiles.get((int) selected.get(i)).pitch < -89.9) {
                    tiles.get((int) selected.get(i)).pitch = 90;
                    tiles.get((int) selected.get(i)).faceUp = false;
                }
            }
            tiles.get((int) selected.get(i)).x -= offsetX[i] / dropFrames;
            tiles.get((int) selected.get(i)).y -= offsetY[i] / dropFrames;
        }

        frame++;
        if (frame == dropFrames) {
            for (int i = 0; i < selected.size(); i++) {
                // Cards reach the pile in selection order, before sorting, so the last card is
                // added last.
                pile.add(tiles.get((int) selected.get(i)));
            }
            Collections.sort(selected);
            // each removal shifts the later indices down by one
            for (int i = 0; i < selected.size(); i++) {
                // Subtracting i turns an old index into its current one: sorted [1, 2, 4] removes
                // 1, then 2 - 1 = 1, then 4 - 2 = 2. Because the argument is an int expression,
                // remove works by index, not by object.
                tiles.remove((int) selected.get(i) - i);
            }
            selected.clear();
            // With chains cleared, buildChain must run again before the next removal.
            chains.clear();

            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * Follows removeSelected but also turns roll toward 0 for dir 0 and 90 for dir 1. dir 1 aims
     * at (-7 aspect/8, 5.3 halfHeight/8), and dir 2 has no travel, though flagged cards still get
     * the hitCount nudge.
     */
    public boolean removeSelectedSpin(int dir, ArrayList pile) {
        if (selected.isEmpty()) return true;
        if (frame == 0) {
            // the last tile always moves with the selection
            selected.add(tiles.size() - 1);
            offsetX = new float[selected.size()];
            offsetY = new float[selected.size()];
            offsetAngle = new float[selected.size()];
            hitCount = 1;
            for (int i = 0; i < pile.size(); i++) {
                if (((Card) pile.get(i)).selected) hitCount++;
            }
            switch (dir) {
                case 0:
                    for (int i = 0; i < selected.size(); i++) {
                        offsetX[i] = tiles.get((int) selected.get(i)).x - 2f * App.aspect / 8;
                        offsetY[i] = tiles.get((int) selected.get(i)).y + 3.3f * App.halfHeight / 8;
                        offsetAngle[i] = tiles.get((int) selected.get(i)).roll - 0;
                    }
                    break;
                case 1:
                    for (int i = 0; i < selected.size(); i++) {
                        offsetX[i] = tiles.get((int) selected.get(i)).x + 4f * App.aspect / 8 + 3f * App.aspect / 8;
                        offsetY[i] = tiles.get((int) selected.get(i)).y - 5.3f * App.halfHeight / 8;
                        offsetAngle[i] = tiles.get((int) selected.get(i)).roll - 90;
                    }
                    break;
                case 2:
                    break;
            }
            chains.add(lastChain);
            for (int i = 0; i < selected.size(); i++) {
                if (chains.get((int) selected.get(i)).finished)
                    tiles.get((int) selected.get(i)).selected = true;
            }
            for (int i = 0; i < selected.size(); i++) {
                if (tiles.get((int) selected.get(i)).selected) {
                    offsetX[i] += (dir == 0) ? hitCount * 0.05f : -hitCount * 0.05f;
                }
            }
        }

        for (int i = 0; i < selected.size(); i++) {
            if (!tiles.get((int) selected.get(i)).selected) {
                tiles.get((int) selected.get(i)).pitch -= 7;
                if (tiles.get((int) selected.get(i)).pitch < -89.9) {
                    tiles.get((int) selected.get(i)).pitch = 90;
                    tiles.get((int) selected.get(i)).faceUp = false;
                }
            }
            tiles.get((int) selected.get(i)).x -= offsetX[i] / dropFrames;
            tiles.get((int) selected.get(i)).y -= offsetY[i] / dropFrames;
            tiles.get((int) selected.get(i)).roll -= offsetAngle[i] / dropFrames;
        }

        frame++;
        if (frame == dropFrames) {
            for (int i = 0; i < selected.size(); i++) {
                pile.add(tiles.get((int) selected.get(i)));
            }
            Collections.sort(selected);
            // each removal shifts the later indices down by one
            for (int i = 0; i < selected.size(); i++) {
                tiles.remove((int) selected.get(i) - i);
            }
            selected.clear();
            chains.clear();

            frame = 0;
            return true;
        }
        return false;
    }

    /**
     * Clears the flag only on cards still in the hand; cards already moved to a pile keep theirs,
     * and those are what hitCount counts.
     */
    public void resetFlags() {
        for (int i = 0; i < tiles.size(); i++) tiles.get(i).selected = false;
    }
}
