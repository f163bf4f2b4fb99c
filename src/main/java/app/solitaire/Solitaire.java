/*
 * Holds a stock list and a tableau list of cards plus a score, and moves cards between piles one
 * frame per call by changing their x, y, roll and pitch. On frame 0 each animation method records
 * the distance to the destination. Each call then moves the card by a fixed fraction of that
 * distance, and the final call hands the card to a target list and resets the frame counter. The
 * frame counter, dx, dy, dz and the offset arrays are shared by every animation, so only one
 * animation can run at a time, and an abandoned one must be cleared with resetFrame. pickTarget
 * separately builds Lane objects for each tableau pile and ranks the piles to choose an index.
 */
package app.solitaire;

import java.util.ArrayList;

import engine.App;
import engine.AppConfig;
import engine.GlBuffers;

public class Solitaire {

    /**
     * Frame counts per animation: collectCard uses moveFrames, transferCard uses dropFrames, and
     * dealFromStock uses flipFrames; animateDeal and animateLayout use turnFrames.
     */
    final int moveFrames = 24;
    final int turnFrames = 10;
    /**
     * With 16 frames, a transferred card moves one sixteenth of its recorded distance per call.
     * With the pick call and the hand-off call, one transfer takes 18 calls.
     */
    final int dropFrames = 16;
    /**
     * Each dealt card takes 9 moving calls plus one hand-off call, so dealing n cards takes 10n
     * calls.
     */
    final int flipFrames = 9;

    /**
     * Set by both deal methods when the stock is empty, either on entry or right after the last
     * card is handed off; resetDone clears it.
     */
    public boolean done = false;

    /**
     * Counts cards handed off by the deal methods. Those methods return 0 both mid-flight and on a
     * hand-off, so a caller watches this count to see each card land.
     */
    public int moved = 0;

    boolean busy = false;

    /**
     * Index into stock of the card being transferred, or -1 while none has been picked. The
     * transfer methods set it on their first call and restore -1 after the hand-off, so the next
     * transfer searches again.
     */
    int selectedIndex = -1;

    /**
     * Set when a transfer call finds no selected card anywhere in the stock.
     */
    public boolean stuck = false;

    /**
     * Shared step counter for every animation method; each one resets it to 0 when it finishes, so
     * starting a second animation midway would begin at the wrong step.
     */
    int frame = 0;

    /**
     * Rebuilt by each pickTarget call with one Lane per tableau card, in tableau order.
     */
    ArrayList<Lane> lanes = new ArrayList<Lane>();

    public boolean enabled = true;

    /**
     * Deals always take the card at index 0, while transfers take the highest-index selected card.
     */
    ArrayList<Card> stock = new ArrayList<>();

    ArrayList<Card> tableau = new ArrayList<>();

    public int score;
    public int turns;

    // Animation state variables
    float dx, dy;
    /**
     * Distance from the dealt card's start to its destination, recorded on frame 0 and divided by
     * flipFrames on each moving call.
     */
    float dealX, dealY;
    /**
     * Roll change to apply, recorded on frame 0 as the current roll minus the target roll; used by
     * transferCardRotated, dealFromStockRotated and collectCard.
     */
    float dz;
    /**
     * Per-tableau-card distance to its layout slot, reallocated to the tableau size on frame 0 of
     * animateDeal or animateLayout.
     */
    float[] offsetX, offsetY;

    public Solitaire() {
        score = 0;
        turns = 0;
    }

    /**
     * Chooses the tableau index to play the given cards onto.
     */
    public int pickTarget(ArrayList<Card> board) {
        // A single pile needs no choice. An empty tableau skips every loop and ends in the
        // noSweepers branch, which returns 0.
        if( tableau.size() == 1 )
            return 0;

        // Cleared first so that, after the rebuild below, lanes index i matches tableau index i.
        lanes.clear();

        var boards = new ArrayList<ArrayList<Lane>>();
        var captures = new ArrayList<ArrayList<Card>>();

        // Ensure captures has an entry for every tableau pile
        for( int i = 0; i < tableau.size(); i++ )
            captures.add( new ArrayList<Card>() );

        // Each pile gets its own freshly created Lane objects for the whole board, so Lane.fill
        // for one pile works on separate lists from every other pile.
        for( int i = 0; i < tableau.size(); i++ ) {
            boards.add( new ArrayList<Lane>() );

            for( int j = 0; j < board.size(); j++ ) {
                boards.get( i ).add( new Lane( board.get( j ).index ) );
            }
        }
        for( int k = 0; k < tableau.size(); k++ )
            lanes.add( new Lane( tableau.get( k ).index ) );

        // Fill each test tableau against its tableau pile
        for( int i = 0; i < tableau.size(); i++ )
            Lane.fill( boards.get( i ), captures.get( i ), lanes.get( i ) );

        // A pile is flagged when isMoving reports its own lane or any of its board lanes as moving
        // after fill.
        var makesBasra = new boolean[tableau.size()];

        for( int i = 0; i < tableau.size(); i++ )
            makesBasra[i] = isMoving( boards.get( i ), lanes.get( i ) );

        int sevenIndex = 0, basraIndex = 0;
        boolean foundBasra = false, foundSeven = false;

        // Among flagged piles other than index 19, the lowest rank is kept, with the first winning
        // ties. A flagged index-19 pile is remembered separately, with the last one found winning.
        for( int k = 0; k < tableau.size(); k++ ) {
            if( makesBasra[k] ) {
                if( tableau.get( k ).index != 19 ) {
                    // prefer the lowest rank
                    if( !foundBasra || tableau.get( k ).rank < tableau.get( basraIndex ).rank ) {
                        basraIndex = k;
                    }
                    foundBasra = true;
                } else {
                    sevenIndex = k;
                    foundSeven = true;
                }
            }
        }

        var allSweepers = true;

        var noSweepers = true;

        // noSweepers stays true only if no pile has rank 11 or index 19. allSweepers stays true
        // only if every pile has one of them.
        for( int k = 0; k < tableau.size(); k++ ) {
            if( tableau.get( k ).rank == 11 || tableau.get( k ).index == 19 )
                noSweepers = false;
            else
                allSweepers = false;
        }

        var anyCapture = false;

        for( int k = 0; k < tableau.size(); k++ ) {
            if( captures.get( k ).size() != 0 )
                anyCapture = true;
        }

        // Priority is: flagged non-19 pile, then flagged index-19 pile, then the sweeper and
        // capture cases below. A branch that finds nothing to return falls through to the final
        // return 0.
        if( foundBasra )
            return basraIndex;
        else if( foundSeven )
            return sevenIndex;
        else if( noSweepers && anyCapture ) {
            // Starts at the first pile with captures and moves only to strictly larger capture
            // counts. Among piles tied at that count, it then keeps the lowest rank. Example:
            // capture sizes 2, 3, 3 with ranks 5, 9, 4 end at index 2.
            int mostIndex = 0;
            for( int i = 0; i < tableau.size(); i++ ) {
                if( captures.get( i ).size() != 0 ) {
                    mostIndex = i;
                    break;
                }
            }
            for( int i = mostIndex + 1; i < tableau.size(); i++ ) {
                if( captures.get( i ).size() > captures.get( mostIndex ).size() ) {
                    mostIndex = i;
                }
            }
            // among equal sizes, prefer the lower rank
            for( int i = 0; i < tableau.size(); i++ ) {
                if( captures.get( i ).size() == captures.get( mostIndex ).size() ) {
                    if( tableau.get( i ).rank < tableau.get( mostIndex ).rank )
                        mostIndex = i;
                }
            }
            return mostIndex;
        } else if( noSweepers ) {
            // Reached when no pile has rank 11 or index 19 and nothing was captured; returns the
            // lowest-rank pile, earliest on ties.
            int firstIndex = 0;
            for( int i = 1; i < tableau.size(); i++ ) {
                if( tableau.get( i ).rank < tableau.get( firstIndex ).rank ) {
                    firstIndex = i;
                }
            }
            return firstIndex;
        } else if( allSweepers ) {
            // Returns the first rank-11 pile. If every pile is index 19 without rank 11, the loop
            // finds nothing and the method returns 0.
            for( int i = 0; i < tableau.size(); i++ ) {
                if( tableau.get( i ).rank == 11 )
                    return i;
            }
        } else if( !anyCapture ) {
            // At least one pile here has neither rank 11 nor index 19, because allSweepers is false.
            int lowestIndex = 0;
            // Seeds from the first non-sweeper pile so the rank comparison never starts from a
            // rank-11 or index-19 pile.
            for( int i = 0; i < tableau.size(); i++ ) {
                if( tableau.get( i ).rank != 11 && tableau.get( i ).index != 19 ) {
                    lowestIndex = i;
                    break;
                }
            }
            for( int i = lowestIndex + 1; i < tableau.size(); i++ ) {
                if( tableau.get( i ).rank != 11 && tableau.get( i ).index != 19 ) {
                    if( tableau.get( i ).rank < tableau.get( lowestIndex ).rank ) {
                        lowestIndex = i;
                    }
                }
            }
            return lowestIndex;
        } else if( board.size() >= 2 || (tableau.size() == 2 && board.size() == 1) ) {
            for( int i = 0; i < tableau.size(); i++ ) {
                if( tableau.get( i ).rank == 11 )
                    return i;
            }
        }

        return 0;
    }

    // Scoring
    public void addScore(int points) {
        score += points;
    }

    /**
     * Moves the tableau cards toward their deal position, one frame per call.
     *
     * @param degree   deal mode (0 or 2; other values do nothing)
     * @return         true if animation is complete, false otherwise
     */
    public boolean animateDeal(int degree) {
        // Degrees other than 0 and 2 skip the switch without advancing frame, so the call returns
        // false every time.
        switch( degree ) {
            case 0:
                // Offsets are measured once on frame 0, and each of the turnFrames calls subtracts
                // a tenth of them. Slot x cycles every four cards: for i % 4 of 0, 1, 2, 3, the
                // factor 2 - (3 - i % 4) * 2 is -4, -2, 0, 2. That gives x of -2/3, -1/3, 0 and
                // 1/3 of App.aspect, all at y = -0.75 halfHeight.
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (2 - ( 3 - i % 4 ) * 2) * App.aspect / 6.0f;
                        offsetY[i] = tableau.get( i ).y - App.halfHeight * -6.0f / 8.0f;
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    frame = 0;
                    return true;
                }
                break;

            case 2:
                // Mirror of case 0: the factor 2 - (i % 4) * 2 runs 2, 0, -2, -4, so slots go
                // right to left from aspect/3 to -2/3 aspect, at y = halfHeight.
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (2 - ( i % 4 ) * 2) * App.aspect / 6.0f;
                        offsetY[i] = tableau.get( i ).y - App.halfHeight * 8.0f / 8.0f;
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    frame = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Same stepping and slots as animateDeal for degrees 0 and 2, plus two column layouts. On the
     * last frame every tableau card's roll is set to 0 for degrees 0 and 2, or to 90 for 1 and 3.
     * Other degrees never advance and return false.
     */
    public boolean animateLayout(int degree) {
        switch( degree ) {
            case 0:
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (2 - ( 3 - i % 4 ) * 2) * App.aspect / 6.0f;
                        offsetY[i] = tableau.get( i ).y - App.halfHeight * -6.0f / 8.0f;
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    frame = 0;
                    for( int i = 0; i < tableau.size(); i++ )
                        tableau.get( i ).roll = 0f;

                    return true;
                }
                break;

            case 1:
                // Column near the right edge at x = aspect - cardWidth/4, with y = cardHeight * (i
                // - 0.88). Card 0 sits at -0.88 and card 1 at 0.12 card heights.
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (App.aspect - GlBuffers.cardWidth / 4.0f);
                        offsetY[i] = tableau.get( i ).y - (-GlBuffers.cardHeight * 2 + (GlBuffers.cardHeight * 1 * (i + 1.0f)) + (GlBuffers.cardHeight * 0.12f));
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    frame = 0;
                    for( int i = 0; i < tableau.size(); i++ )
                        tableau.get( i ).roll = 90f;

                    return true;
                }
                break;

            case 2:
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (2 - ( i % 4 ) * 2) * App.aspect / 6.0f;
                        offsetY[i] = tableau.get( i ).y - App.halfHeight * 8.0f / 8.0f;
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    for( int i = 0; i < tableau.size(); i++ )
                        tableau.get( i ).roll = 0f;
                    frame = 0;

                    return true;
                }
                break;

            case 3:
                // Column near the left edge at x = -aspect - cardWidth/2, running downward with y
                // = cardHeight * (2.12 - i). Card 0 is at 2.12 and card 1 at 1.12 card heights.
                if( frame == 0 ) {
                    offsetX = new float[( tableau.size() )];
                    offsetY = new float[( tableau.size() )];

                    for( int i = 0; i < tableau.size(); i++ ) {
                        offsetX[i] = tableau.get( i ).x - (-App.aspect - GlBuffers.cardWidth / 2.00f);
                        offsetY[i] = tableau.get( i ).y - (GlBuffers.cardHeight * 2 - (GlBuffers.cardHeight * 1 * i) + (GlBuffers.cardHeight * 0.12f));
                    }
                }

                for( int i = 0; i < tableau.size(); i++ ) {
                    tableau.get( i ).x -= (offsetX[i] / turnFrames);
                    tableau.get( i ).y -= (offsetY[i] / turnFrames);
                }

                frame++;

                if( frame == turnFrames ) {
                    frame = 0;
                    for( int i = 0; i < tableau.size(); i++ )
                        tableau.get( i ).roll = 90f;

                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Moves the last selected stock card onto the target pile, one frame per call.
     * The first call only picks the card.
     *
     * @param target   the destination array list (waste)
     * @return         0 = complete, 1 = animating, -1 = failed (no selected card)
     */
    public int transferCard(ArrayList target) {
        // The first call only finds the highest-index selected card and returns 1 without moving
        // it. If none is selected, it sets stuck and returns -1, leaving frame untouched.
        if( selectedIndex == -1 ) {
            for( int i = stock.size() - 1; i > -1; i-- ) {
                if( stock.get( i ).selected ) {
                    selectedIndex = i;
                    return 1;
                }
            }

            if( selectedIndex == -1 ) {
                stuck = true;
                return -1;
            }
        }

        // The hand-off comes on the call after dropFrames moving calls, so the card has covered
        // its whole distance before it joins target.
        if( frame == dropFrames ) {
            // score the card, then move it to the target pile
            if( stock.get( selectedIndex ).rank == 11 )
                score += AppConfig.bonusPoints;
            else
                score += AppConfig.points;

            target.add( stock.get( selectedIndex ) );
            stock.remove( selectedIndex );

            frame = 0;
            selectedIndex = -1;

            return 0;
        }

        if( frame == 0 ) {
            // The destination is a three-wide grid chosen from target's size on frame 0. For size
            // % 3 of 0, 1, 2, the x factor is -2.8, -0.8, 1.2 sixths of aspect. Integer size / 3
            // picks the row: sizes 0 to 2 share y = 3.1 eighths of halfHeight, and sizes 3 to 5
            // sit two eighths lower at 1.1.
            dx = stock.get( selectedIndex ).x - (( 3 - ( 2.9f - ( target.size() % 3 ) ) * 2 ) * App.aspect) / 6.0f;
            dy = stock.get( selectedIndex ).y - (( 3.1f - ( target.size() / 3 ) * 2 ) * App.halfHeight) / 8.0f;
        }

        stock.get( selectedIndex ).x -= dx / dropFrames;
        stock.get( selectedIndex ).y -= dy / dropFrames;

        frame++;
        return 1;
    }

    /**
     * Like {@link #transferCard(ArrayList)}, also turning the card's roll back to 0.
     */
    public int transferCardRotated(ArrayList target) {
        if( selectedIndex == -1 ) {
            for( int i = stock.size() - 1; i > -1; i-- ) {
                if( stock.get( i ).selected ) {
                    selectedIndex = i;
                    return 1;
                }
            }

            if( selectedIndex == -1 ) {
                stuck = true;
                return -1;
            }
        }

        if( frame == dropFrames ) {
            // score the card, then move it to the target pile
            if( stock.get( selectedIndex ).rank == 11 )
                score += AppConfig.bonusPoints;
            else
                score += AppConfig.points;

            target.add( stock.get( selectedIndex ) );
            stock.remove( selectedIndex );

            frame = 0;
            selectedIndex = -1;

            return 0;
        }

        if( frame == 0 ) {
            dx = stock.get( selectedIndex ).x - (( 3 - ( 2.9f - ( target.size() % 3 ) ) * 2 ) * App.aspect) / 6.0f;
            dy = stock.get( selectedIndex ).y - (( 3.1f - ( target.size() / 3 ) * 2 ) * App.halfHeight) / 8.0f;

            // The roll target is 0, so dz is the whole current roll and reaches 0 together with x
            // and y. Example: a roll of 90 drops by 5.625 on each of 16 calls.
            dz = stock.get( selectedIndex ).roll - 0f;
        }

        stock.get( selectedIndex ).x -= dx / dropFrames;
        stock.get( selectedIndex ).y -= dy / dropFrames;
        stock.get( selectedIndex ).roll -= dz / dropFrames;

        frame++;
        return 1;
    }

    /**
     * Deals stock card 0 to target over flipFrames moving calls and then a hand-off call. Returns
     * 2 once the stock is empty, on entry or right after the last hand-off, and 0 otherwise.
     */
    public int dealFromStock(ArrayList target, int deltaCoordsForDealMode) {
        if( stock.isEmpty() ) {
            done = true;
            return 2;
        }

        if( frame == (flipFrames) ) {
            target.add( stock.get( 0 ) );
            stock.remove( 0 );

            moved++;
            frame = 0;

            // Checking right after the hand-off lets the last card report 2 on the same call
            // rather than one call later.
            if( stock.isEmpty() ) {
                done = true;
                return 2;
            }
        } else {
            if( frame == 0 ) {
                // Other modes leave dealX and dealY as they were for the previous card.
                switch( deltaCoordsForDealMode ) {
                    case 0:
                        // Subtracting dealX over flipFrames calls ends the card at x = 3/8 aspect,
                        // y = 5.3/8 halfHeight. Case 2 adds instead, ending at x = -5/8 aspect, y
                        // = -3.3/8 halfHeight.
                        dealX = stock.get( 0 ).x - (( 3 * App.aspect ) / 8.0f);
                        dealY = stock.get( 0 ).y - (5.3f * App.halfHeight) / 8.0f;
                        break;

                    case 2:
                        dealX = stock.get( 0 ).x + (( 5 * App.aspect ) / 8.0f);
                        dealY = stock.get( 0 ).y + (3.3f * App.halfHeight) / 8.0f;
                        break;
                    default:
                        break;
                }
            }

            stock.get( 0 ).x -= dealX / flipFrames;
            stock.get( 0 ).y -= dealY / flipFrames;

            frame++;
        }

        return 0;
    }

    /**
     * Same dealing cycle and return values as dealFromStock, with the card's roll also carried to
     * a per-mode target over the same calls.
     */
    public int dealFromStockRotated(ArrayList target, int deltaCoordsForDealMode) {
        if( stock.isEmpty() ) {
            done = true;
            return 2;
        }

        if( frame == (flipFrames) ) {
            target.add( stock.get( 0 ) );
            stock.remove( 0 );

            moved++;
            frame = 0;

            if( stock.isEmpty() ) {
                done = true;
                return 2;
            }
        } else {
            if( frame == 0 ) {
                // Modes without a case keep dealX, dealY and dz from earlier calls. These fields
                // start at 0, so if none was ever set, the card does not move.
                switch( deltaCoordsForDealMode ) {
                    case 0:
                        // Ends at x = -(5/8 aspect + 1.5 cardHeight), y = -3.3/8 halfHeight, roll
                        // 90. Case 1 ends nearer the centre at -4/8 aspect, same y, roll 0.
                        dealX = stock.get( 0 ).x + (( 5 * App.aspect ) / 8.0f + 1.50f * GlBuffers.cardHeight);
                        dealY = stock.get( 0 ).y + (3.3f * App.halfHeight) / 8.0f;
                        dz = stock.get( 0 ).roll - 90f;
                        break;

                    case 1:
                        dealX = stock.get( 0 ).x + (( 4 * App.aspect ) / 8.0f);
                        dealY = stock.get( 0 ).y + (3.3f * App.halfHeight) / 8.0f;
                        dz = stock.get( 0 ).roll - 0f;
                        break;
                    case 2:
                        // Ends at x = 2/8 aspect + cardHeight, y = 5.3/8 halfHeight, roll 90. Case
                        // 3 ends at 3/8 aspect, same y, roll 0.
                        dealX = stock.get( 0 ).x - (( 2 * App.aspect ) / 8.0f + 1.00f * GlBuffers.cardHeight);
                        dealY = stock.get( 0 ).y - (5.3f * App.halfHeight) / 8.0f;
                        dz = stock.get( 0 ).roll - 90f;
                        break;

                    case 3:
                        dealX = stock.get( 0 ).x - (( 3 * App.aspect ) / 8.0f);
                        dealY = stock.get( 0 ).y - (5.3f * App.halfHeight) / 8.0f;
                        dz = stock.get( 0 ).roll - 0f;
                        break;
                    default:
                        break;
                }
            }

            stock.get( 0 ).x -= dealX / flipFrames;
            stock.get( 0 ).y -= dealY / flipFrames;
            stock.get( 0 ).roll -= dz / flipFrames;

            frame++;
        }

        return 0;
    }

    public ArrayList<Card> getStock() {
        return stock;
    }

    public ArrayList<Card> getTableau() {
        return tableau;
    }

    /**
     * True if the lane or any lane in the list is moving.
     */
    public boolean isMoving(ArrayList<Lane> list, Lane lane) {
        // The pile's own lane is checked first, so with an empty list the result depends only on
        // it.
        if( lane.moving )
            return true;

        for( int j = 0; j < list.size(); ++j ) {
            if( list.get( j ).moving ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flies a tableau card to the target pile, one frame per call.
     *
     * @param index   index of the tableau card to fly
     * @param target  the pile to receive the flying card
     * @param flipCard true to flip the card face-up during flight
     * @return true when animation complete, false otherwise
     */
    public boolean collectCard(int index, ArrayList target, boolean flipCard) {
        // There is no pick step: frames 0 to moveFrames - 1 move the card and the next call hands
        // it off, 25 calls in all. index must stay valid for the tableau throughout.
        if( frame == moveFrames ) {
            tableau.get( index ).pitch = 0;
            // Pitch is set to 0 before the hand-off, so the card lands flat whatever angle the
            // flip left it at.
            target.add( tableau.get( index ) );
            tableau.remove( index );

            frame = 0;
            return true;
        } else {
            if( frame == 0 ) {
                // Same three-wide grid as transferCard, read from target's size on frame 0, with
                // roll also carried to 0.
                dx = tableau.get( index ).x - (( 3 - ( 2.9f - ( target.size() % 3 ) ) * 2 ) * App.aspect) / 6.0f;
                dy = tableau.get( index ).y - (( 3.1f - ( target.size() / 3 ) * 2 ) * App.halfHeight) / 8.0f;
                dz = tableau.get( index ).roll - 0f;
            }

            // Pitch falls by 7 per call, and once below -89.9 it jumps to 90 and the card turns
            // face-up. Starting from pitch 0, that happens on call 13 at -91. The remaining 11
            // moving calls bring it to 13 before the hand-off sets it to 0.
            if( flipCard ) {
                tableau.get( index ).pitch -= 7f;
                if( tableau.get( index ).pitch < -89.90 ) {
                    tableau.get( index ).pitch = 90;
                    tableau.get( index ).faceUp = true;
                }
            }

            tableau.get( index ).x -= dx / moveFrames;
            tableau.get( index ).y -= dy / moveFrames;
            tableau.get( index ).roll -= dz / moveFrames;

            frame++;

            return false;
        }
    }

    public void resetDone() {
        done = false;
    }

    public void resetMoved() {
        moved = 0;
    }

    /**
     * Needed when abandoning an animation midway, because every method treats frame 0 as the
     * moment to record distances.
     */
    public void resetFrame() {
        frame = 0;
    }
}
