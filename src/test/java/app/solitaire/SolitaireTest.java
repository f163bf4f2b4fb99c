package app.solitaire;

import static app.solitaire.LaneTest.card;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class SolitaireTest {
    static final int CLUBS = 2, HEARTS = 3;

    static int pick(int[] hand, int[] board) {
        Solitaire player = new Solitaire();
        for (int index : hand) player.getTableau().add(new Card(index));
        ArrayList<Card> tiles = new ArrayList<>();
        for (int index : board) tiles.add(new Card(index));
        return player.pickTarget(tiles);
    }

    @Test
    public void prefersBasraThenMostCardsThenLowRank() {
        // Both the 4 and the 9 make a basra: the lower rank wins.
        assertEquals(1, pick(new int[] {card(CLUBS, 9), card(CLUBS, 4)}, new int[] {card(HEARTS, 4)}));
        // The 6 takes three cards (6, 2 + 4), the 2 and the king one each.
        assertEquals(1, pick(new int[] {card(CLUBS, 2), card(CLUBS, 6), card(CLUBS, 13)},
                new int[] {card(HEARTS, 2), card(HEARTS, 4), card(HEARTS, 6), card(HEARTS, 13)}));
        // Nothing to take: the lowest rank is thrown.
        assertEquals(2, pick(new int[] {card(CLUBS, 9), card(CLUBS, 8), card(CLUBS, 3)},
                new int[] {card(HEARTS, 12)}));
        // Only the seven of diamonds makes a basra.
        assertEquals(1, pick(new int[] {card(CLUBS, 9), 19}, new int[] {card(HEARTS, 3), card(HEARTS, 4)}));
    }

    @Test
    public void keepsTheJackForABoardWorthSweeping() {
        // Empty board: the Jack is kept and the lowest other card thrown.
        assertEquals(2, pick(new int[] {card(CLUBS, 11), card(CLUBS, 9), card(CLUBS, 5)}, new int[] {}));
        // Only Jacks in hand: the first Jack.
        assertEquals(0, pick(new int[] {card(CLUBS, 11), card(HEARTS, 11)}, new int[] {card(HEARTS, 2)}));
        // Two board cards nothing else takes: the Jack sweeps them.
        assertEquals(1, pick(new int[] {card(CLUBS, 9), card(CLUBS, 11), card(CLUBS, 13)},
                new int[] {card(HEARTS, 2), card(HEARTS, 5)}));
    }
}
