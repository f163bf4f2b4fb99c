package app.solitaire;

import java.util.ArrayList;

/**
 * One card under the capture rules. A played card takes every board card of its rank; a numeral
 * (rank 1 to 10) also takes disjoint groups of numerals whose ranks sum to its own, as many cards
 * as possible. A Jack or the seven of diamonds then takes every other board card too. A basra is
 * when the first step alone cleared a non-empty board.
 */
public class Lane {
    public int index;
    public int rank;
    /** Set by fill on a basra. */
    public boolean moving;
    /** Set by link on a basra: the played card stays face up as the basra mark. */
    public boolean finished;

    public Lane(int index) {
        this.index = index;
        rank = index % 13 + 1;
        moving = false;
        finished = false;
    }

    /**
     * The computer's look-ahead: adds the board lanes the played card would take to captured.
     */
    public static void fill(ArrayList board, ArrayList captured, Lane played) {
        ArrayList<Integer> taken = new ArrayList<Integer>();
        if (capture(board, taken, played)) played.moving = true;
        for (int i = 0; i < taken.size(); i++) captured.add(board.get(taken.get(i)));
    }

    /**
     * The real move: adds the board indices (Integer) the played card takes to selected.
     */
    public static void link(ArrayList board, ArrayList selected, Lane played) {
        if (capture(board, selected, played)) played.finished = true;
    }

    /** Adds the taken board indices to taken in ascending order; true on a basra. */
    static boolean capture(ArrayList board, ArrayList taken, Lane played) {
        boolean[] took = new boolean[board.size()];
        int count = 0;
        ArrayList<Integer> parts = new ArrayList<Integer>();
        for (int i = 0; i < board.size(); i++) {
            int rank = ((Lane) board.get(i)).rank;
            if (rank == played.rank) {
                took[i] = true;
                count++;
            } else if (played.rank <= 10 && rank < played.rank) {
                parts.add(i);
            }
        }
        if (parts.size() > 1) {
            int groups = groups(board, parts, (1 << parts.size()) - 1, played.rank);
            for (int b = 0; b < parts.size(); b++) {
                if ((groups & (1 << b)) != 0) {
                    took[parts.get(b)] = true;
                    count++;
                }
            }
        }
        boolean basra = count > 0 && count == board.size();
        boolean sweep = played.rank == 11 || played.index == 19;
        for (int i = 0; i < board.size(); i++) {
            if (took[i] || sweep) taken.add(i);
        }
        return basra;
    }

    /**
     * The largest set of the free parts, as a bit mask, that splits into groups each summing to
     * sum.
     */
    private static int groups(ArrayList board, ArrayList<Integer> parts, int free, int sum) {
        if (free == 0) return 0;
        int first = Integer.numberOfTrailingZeros(free);
        int rest = free & ~(1 << first);
        // The first part stays on the board...
        int best = groups(board, parts, rest, sum);
        // ...or goes in one of the groups that hold it.
        for (int g = rest; ; g = (g - 1) & rest) {
            int group = g | (1 << first);
            int total = 0;
            for (int b = 0; b < parts.size(); b++) {
                if ((group & (1 << b)) != 0) total += ((Lane) board.get(parts.get(b))).rank;
            }
            if (total == sum) {
                int more = group | groups(board, parts, rest & ~g, sum);
                if (Integer.bitCount(more) > Integer.bitCount(best)) best = more;
            }
            if (g == 0) break;
        }
        return best;
    }
}
