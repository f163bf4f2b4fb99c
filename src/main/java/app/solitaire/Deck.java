/*
 * Holds an ordered list of cards whose front card, at index 0, is the one being dealt. arrange and
 * layoutPile stack every card at a pile position and record it in layout; the animate methods are
 * then called once per frame, computing a displacement on a move's first frame, stepping the front
 * card by one share of it per call, and finally appending it to the caller's target and removing
 * it here. progress, the target fields and animating carry a move across calls, so one move must
 * finish before the next starts.
 */
package app.solitaire;

import java.security.SecureRandom;
import java.util.ArrayList;

import engine.App;
import engine.GlBuffers;

public class Deck {
    /**
     * True while case 4 of either animate method is carrying a refused card back to the deck.
     */
    boolean animating;
    ArrayList<Card> cards;
    /**
     * Last layout set by arrange or layoutPile; the animate methods read it to choose a frame
     * count.
     */
    int layout;
    /**
     * Static, so every Deck shares it; each move sets it on its first frame, and a move started in
     * one deck while another is mid-move changes the other's step size and end frame.
     */
    private static int animationFrames = 24;
    private final int defaultFrames = 20;
    private final int altFrames = 14;
    SecureRandom random;
    /**
     * Frames already done in the current move, reset to 0 when the card is handed over.
     */
    private int progress;
    /**
     * Whole displacement of the current move, computed on its first frame as current position
     * minus destination; subtracting one animationFrames-th of it per frame lands the card on the
     * destination.
     */
    private float targetX = 0;
    private float targetY = 0;
    private float targetRoll = 0;

    public Deck() {
        random = new SecureRandom();
        random.setSeed(System.nanoTime() + System.currentTimeMillis());
        progress = 0;
        cards = new ArrayList<>();
        animating = false;
    }

    /**
     * Elements must be Integer card indices or the cast throws; cards keep the list's order, face
     * down, and are not shuffled here.
     */
    public Deck(ArrayList buffer) {
        random = new SecureRandom();
        progress = 0;
        cards = new ArrayList<>();
        for (int i = 0; i < buffer.size(); i++) {
            Card card = new Card((int) buffer.get(i));
            card.faceUp = false;
            cards.add(card);
        }
        animating = false;
    }

    /**
     * With defaultDeck false no cards are added, but the existing cards are still shuffled three
     * times.
     */
    public void initialize(boolean defaultDeck) {
        if (defaultDeck) {
            for (int i = 0; i < 52; i++) {
                Card card = new Card(i);
                card.faceUp = false;
                cards.add(card);
            }
        }
        shuffle(cards);
        shuffle(cards);
        shuffle(cards);
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public int getCount() {
        return cards.size();
    }

    /**
     * Fisher-Yates: from the last slot down, each slot swaps with a random slot at or below it;
     * with three cards, slot 2 swaps with one of 0 to 2, then slot 1 with 0 or 1. Zero or one card
     * stays as is.
     */
    void shuffle(ArrayList<Card> cards) {
        for (int i = cards.size() - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            Card a = cards.get(index);
            cards.set(index, cards.get(i));
            cards.set(i, a);
        }
    }

    /**
     * Stacks every card on one spot; with aspect 1.6, layout 0 puts x at 3 * 1.6 / 8 = 0.6. Values
     * other than 0 and 2 change nothing, layout included.
     */
    public void arrange(int layout) {
        switch (layout) {
            case 0:
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).x = 3f * App.aspect / 8;
                    cards.get(i).y = 5.3f * App.halfHeight / 8;
                }
                this.layout = 0;
                break;
            case 2:
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).x = -5f * App.aspect / 8;
                    cards.get(i).y = -3.3f * App.halfHeight / 8;
                }
                this.layout = 2;
                break;
        }
    }

    /**
     * Called once per frame to move the front card into target by case; cards must not be empty,
     * since every case reads get(0). A move takes animationFrames stepping calls plus one more
     * that hands the card over. Unlike animateMove it also turns roll toward a destination angle.
     * Returns whether target holds exactly four cards.
     */
    public boolean animateMoveWithRoll(ArrayList target, int layout) {
        switch (layout) {
            case 0:
                // The handover call moves nothing: it zeroes pitch, appends the card to target and
                // drops it from the deck.
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        // % and * bind left to right, so the slot is ((3 - size) % 4) * 2: target
                        // sizes 0, 1, 2, 3 give destinations -4, -2, 0 and 2 times aspect / 6,
                        // with roll ending at 0.
                        targetX = cards.get(0).x - (2 - (3 - target.size()) % 4 * 2) * App.aspect / 6;
                        // Subtracting a negative makes the destination y equal to -6 * halfHeight
                        // / 8.
                        targetY = cards.get(0).y - -6 * App.halfHeight / 8;
                        targetRoll = cards.get(0).roll - 0;
                        // 14 frames when the deck was last laid out as 0 or 1, otherwise 20.
                        if (this.layout == 0 || this.layout == 1) {
                            animationFrames = altFrames;
                        } else {
                            animationFrames = defaultFrames;
                        }
                    }

                    // Pitch falls by 180 / frames per call; with 14 frames it passes -89.9 after 7
                    // calls, jumps to 90 with the face shown, and falls back to about 0 by the
                    // last call.
                    cards.get(0).pitch -= 180f / animationFrames;
                    if (cards.get(0).pitch < -89.9) {
                        cards.get(0).pitch = 90;
                        cards.get(0).faceUp = true;
                    }
                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    cards.get(0).roll -= targetRoll / animationFrames;
                    progress++;
                }
                break;
            case 1:
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        // Destination x is aspect - cardWidth / 4 and roll ends at 90; pitch never
                        // changes, so the face stays as it was.
                        targetX = cards.get(0).x - (App.aspect - GlBuffers.cardWidth / 4);
                        // Destination y simplifies to (size - 0.88) * cardHeight: size 0 gives
                        // -0.88, size 1 gives 0.12 card heights, each card one height above the
                        // last.
                        targetY = cards.get(0).y - (-2 * GlBuffers.cardHeight + 1 * GlBuffers.cardHeight * (target.size() + 1) + 0.12f * GlBuffers.cardHeight);
                        targetRoll = cards.get(0).roll - 90;
                        animationFrames = altFrames;
                    }
                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    cards.get(0).roll -= targetRoll / animationFrames;
                    progress++;
                }
                break;
            case 2:
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        // Sizes 0, 1, 2, 3 give destinations 2, 0, -2 and -4 times aspect / 6, at
                        // y equal to halfHeight; 14 frames follow layouts 2 or 3, otherwise 20.
                        targetX = cards.get(0).x - (2 - target.size() % 4 * 2) * App.aspect / 6;
                        targetY = cards.get(0).y - 8 * App.halfHeight / 8;
                        targetRoll = cards.get(0).roll - 0;
                        if (this.layout == 2 || this.layout == 3) {
                            animationFrames = altFrames;
                        } else {
                            animationFrames = defaultFrames;
                        }
                    }

                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    cards.get(0).roll -= targetRoll / animationFrames;
                    progress++;
                }
                break;
            case 3:
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        // Destination x is -aspect - cardWidth / 2 and y is (2.12 - size) *
                        // cardHeight, so each card lands one height lower; roll ends at 90.
                        targetX = cards.get(0).x - (-App.aspect - GlBuffers.cardWidth / 2);
                        targetY = cards.get(0).y - (2 * GlBuffers.cardHeight - 1 * GlBuffers.cardHeight * target.size() + 0.12f * GlBuffers.cardHeight);
                        targetRoll = cards.get(0).roll - 90;
                        animationFrames = altFrames;
                    }
                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    cards.get(0).roll -= targetRoll / animationFrames;
                    progress++;
                }
                break;
            case 4:
                // Return leg for a refused card: adds the stored displacement back, flips it face
                // down, and on the last frame moves it to the back of the deck instead of into
                // target.
                if (animating) {
                    cards.get(0).pitch -= 180f / animationFrames;
                    if (cards.get(0).pitch < -89.9) {
                        cards.get(0).pitch = 90;
                        cards.get(0).faceUp = false;
                    }
                    cards.get(0).x += targetX / animationFrames;
                    cards.get(0).y += targetY / animationFrames;
                    cards.get(0).roll += targetRoll / animationFrames;
                    progress++;
                    if (progress == animationFrames) {
                        progress = 0;
                        cards.get(0).pitch = 0;
                        // The added steps only approximate the starting roll, so roll is snapped
                        // to exactly 90 or 0.
                        if (targetRoll != 0) cards.get(0).roll = 90;
                        else cards.get(0).roll = 0;
                        // Appending before removing index 0 rotates the front card to the back
                        // without dropping it from the list.
                        cards.add(cards.get(0));
                        cards.remove(0);
                        animating = false;
                    }
                } else {
                    // On this final frame the card is either handed over or kept at the front with
                    // animating set, so the following calls carry it back.
                    if (progress == animationFrames) {
                        // Rank 11 and card 19 are not placed; they flip back and go to the bottom of the deck
                        if (cards.get(0).rank != 11 && cards.get(0).index != 19) {
                            cards.get(0).pitch = 0;
                            cards.get(0).roll = 0;
                            targetRoll = 0;
                            target.add(cards.get(0));
                            cards.remove(0);
                        } else {
                            animating = true;
                        }
                        progress = 0;
                    } else {
                        if (progress == 0) {
                            animationFrames = defaultFrames;
                            // Three columns: size % 3 of 0, 1, 2 gives x of -2.8, -0.8 and 1.2
                            // times aspect / 6.
                            targetX = cards.get(0).x - (3 - 2 * (2.9f - target.size() % 3)) * App.aspect / 6;
                            // Integer division picks the row: sizes 0 to 2 land at 3.1, sizes 3 to
                            // 5 at 1.1 times halfHeight / 8.
                            targetY = cards.get(0).y - (3.1f - 2 * (target.size() / 3)) * App.halfHeight / 8;
                            targetRoll = cards.get(0).roll - 0;
                        }
                        // Integer division here; with 20 frames it is exactly 9 degrees per call,
                        // the same as the float form.
                        cards.get(0).pitch -= 180 / animationFrames;
                        if (cards.get(0).pitch < -89.9) {
                            cards.get(0).pitch = 90;
                            cards.get(0).faceUp = true;
                        }
                        cards.get(0).x -= targetX / animationFrames;
                        cards.get(0).y -= targetY / animationFrames;
                        cards.get(0).roll -= targetRoll / animationFrames;
                        progress++;
                    }
                }
                break;
        }

        // Checked after any handover in this call, so the call that delivers the fourth card
        // returns true.
        return target.size() == 4;
    }

    /**
     * Same per-frame steps as animateMoveWithRoll, but roll is never touched and the return leg
     * has no roll snap; layouts 1 and 3 do nothing beyond the size check.
     */
    public boolean animateMove(ArrayList target, int layout) {
        switch (layout) {
            case 0:
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        targetX = cards.get(0).x - (2 - (3 - target.size()) % 4 * 2) * App.aspect / 6;
                        targetY = cards.get(0).y - -6 * App.halfHeight / 8;
                        // Here 14 frames follow only layout 2, and in case 2 only layout 0.
                        if (this.layout == 2) {
                            animationFrames = altFrames;
                        }
                        else {
                            animationFrames = defaultFrames;
                        }
                    }

                    cards.get(0).pitch -= 180f / animationFrames;
                    if (cards.get(0).pitch < -89.9) {
                        cards.get(0).pitch = 90;
                        cards.get(0).faceUp = true;
                    }
                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    progress++;
                }
                break;
            case 1:
                break;
            case 2:
                if (progress == animationFrames) {
                    cards.get(0).pitch = 0;
                    target.add(cards.get(0));
                    cards.remove(0);
                    progress = 0;
                } else {
                    if (progress == 0) {
                        targetX = cards.get(0).x - (2 - target.size() % 4 * 2) * App.aspect / 6;
                        targetY = cards.get(0).y - 8 * App.halfHeight / 8;
                        if (this.layout == 0) {
                            animationFrames = altFrames;
                        }
                        else {
                            animationFrames = defaultFrames;
                        }
                    }

                    cards.get(0).x -= targetX / animationFrames;
                    cards.get(0).y -= targetY / animationFrames;
                    progress++;
                }
                break;
            case 3:
                break;
            case 4:
                if (animating) {
                    cards.get(0).pitch -= 180f / animationFrames;
                    if (cards.get(0).pitch < -89.9) {
                        cards.get(0).pitch = 90;
                        cards.get(0).faceUp = false;
                    }
                    cards.get(0).x += targetX / animationFrames;
                    cards.get(0).y += targetY / animationFrames;
                    progress++;
                    if (progress == animationFrames) {
                        progress = 0;
                        cards.get(0).pitch = 0;
                        cards.add(cards.get(0));
                        cards.remove(0);
                        animating = false;
                    }
                } else {
                    if (progress == animationFrames) {
                        // Rank 11 and card 19 are not placed; they flip back and go to the bottom of the deck
                        if (cards.get(0).rank != 11 && cards.get(0).index != 19) {
                            cards.get(0).pitch = 0;
                            target.add(cards.get(0));
                            cards.remove(0);
                        } else {
                            animating = true;
                        }
                        progress = 0;
                    } else {
                        if (progress == 0) {
                            animationFrames = defaultFrames;
                            targetX = cards.get(0).x - (3 - 2 * (2.9f - target.size() % 3)) * App.aspect / 6;
                            targetY = cards.get(0).y - (3.1f - 2 * (target.size() / 3)) * App.halfHeight / 8;
                        }
                        cards.get(0).pitch -= 180f / animationFrames;
                        if (cards.get(0).pitch < -89.9) {
                            cards.get(0).pitch = 90;
                            cards.get(0).faceUp = true;
                        }
                        cards.get(0).x -= targetX / animationFrames;
                        cards.get(0).y -= targetY / animationFrames;
                        progress++;
                    }
                }
                break;
        }

        return target.size() == 4;
    }

    /**
     * Stacks every card at a pile spot and records the layout; layouts 0 and 2 also set roll to
     * 90, while 1 and 3 leave roll as it is. Other values change nothing.
     */
    public void layoutPile(int layout) {
        switch (layout) {
            case 0:
                for (int i = 0; i < cards.size(); i++) {
                    // With aspect 1.6 and cardHeight 0.5, x = -0.8 - 0.75 = -1.55.
                    cards.get(i).x = -4 * App.aspect / 8 - 1.5f * GlBuffers.cardHeight;
                    cards.get(i).y = -3.3f * App.halfHeight / 8;
                    cards.get(i).roll = 90;
                }
                this.layout = 0;
                break;
            case 1:
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).x = -5f * App.aspect / 8;
                    cards.get(i).y = -3.3f * App.halfHeight / 8;
                }
                this.layout = 1;
                break;
            case 2:
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).x = 2 * App.aspect / 8 + 1 * GlBuffers.cardHeight;
                    cards.get(i).y = 5.3f * App.halfHeight / 8;
                    cards.get(i).roll = 90;
                }
                this.layout = 2;
                break;
            case 3:
                for (int i = 0; i < cards.size(); i++) {
                    cards.get(i).x = 3 * App.aspect / 8;
                    cards.get(i).y = 5.3f * App.halfHeight / 8;
                }
                this.layout = 3;
                break;
        }
    }
}
