package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LaneTest {
    static final int SPADES = 0, DIAMONDS = 1;

    static int card(int suit, int rank) {
        return suit * 13 + rank - 1;
    }

    static ArrayList<Lane> board(int... ranks) {
        ArrayList<Lane> board = new ArrayList<>();
        for (int i = 0; i < ranks.length; i++) board.add(new Lane(card(2 + i % 2, ranks[i])));
        return board;
    }

    static List<Object> link(ArrayList<Lane> board, Lane played) {
        ArrayList<Object> selected = new ArrayList<>();
        Lane.link(board, selected, played);
        return selected;
    }

    @Test
    public void sameRankAndSumsTakeAsManyCardsAsPossible() {
        Lane five = new Lane(card(SPADES, 5));
        // 5 by rank; 1+4 and 2+3 as two disjoint groups rather than one; the 9 and the king stay.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), link(board(5, 1, 4, 2, 3, 9, 13), five));
        assertFalse(five.finished);
        // 1+2+3 (three cards) rather than 1+5 (two).
        assertEquals(Arrays.asList(0, 2, 3), link(board(1, 5, 2, 3), new Lane(card(SPADES, 6))));
        // A face card takes only its rank, never sums.
        assertEquals(Arrays.asList(1), link(board(5, 12, 7), new Lane(card(SPADES, 12))));
        assertEquals(Arrays.asList(), link(board(2, 8), new Lane(card(SPADES, 3))));
    }

    @Test
    public void jackAndSevenOfDiamondsSweepWithoutBasra() {
        Lane jack = new Lane(card(SPADES, 11));
        assertEquals(Arrays.asList(0, 1, 2), link(board(3, 11, 13), jack));
        assertFalse(jack.finished);
        Lane seven = new Lane(19);
        assertEquals(Arrays.asList(0, 1), link(board(2, 12), seven));
        assertFalse(seven.finished);
        // Another seven takes only what sums to 7.
        assertEquals(Arrays.asList(0), link(board(7, 12), new Lane(card(SPADES, 7))));
        // Nothing on the board: nothing taken, no basra.
        Lane empty = new Lane(card(SPADES, 11));
        assertEquals(Arrays.asList(), link(board(), empty));
        assertFalse(empty.finished);
    }

    @Test
    public void basraWhenRankAndSumsClearTheBoard() {
        Lane six = new Lane(card(SPADES, 6));
        assertEquals(Arrays.asList(0, 1, 2), link(board(6, 2, 4), six));
        assertTrue(six.finished);
        Lane jack = new Lane(card(SPADES, 11));
        link(board(11), jack);
        assertTrue(jack.finished);
        Lane seven = new Lane(19);
        link(board(3, 4), seven);
        assertTrue(seven.finished);

        // The look-ahead reports the captured lanes and marks a basra as moving.
        ArrayList<Object> captured = new ArrayList<>();
        Lane four = new Lane(card(SPADES, 4));
        ArrayList<Lane> b = board(4, 1, 3);
        Lane.fill(b, captured, four);
        assertEquals(b, captured);
        assertTrue(four.moving && !four.finished);
    }
}
