/*
 * Stores where a touch went down and came up, as static coordinates that every instance shares.
 * Game code then asks whether that tap fell in one of two columns or one of four bottom buttons.
 * Both the down point and the up point must lie in the same zone, so a press that slides across a
 * border matches none. Once the vertical band matches, the Y values are cleared, so the same tap
 * is not counted twice.
 */
package tormelor.WC;

import android.view.MotionEvent;
import android.view.View;

import engine.App;

public class TouchGestures implements View.OnTouchListener {

    public static float upY = 0;
    public static float upX = 0;
    public static float downY = 0;
    public static float downX = 0;
    /** Frame-driven progress values, advanced by GameListener.onFrameDone. */
    public static float moveProgress, rollProgress, settleProgress, flipProgress;


    /**
     * Band is strictly between 1/2 and 2/3 of the height; column 1 spans x from w/6 to w/2, column
     * 2 from w/2 to 5w/6. At 1200x1800, down (400,1000) and up (420,1050) give 1.
     */
    public static int classifyColumn() {
        if (downY>App.screenHeight/2 && App.screenHeight*2/3 > downY && upY>App.screenHeight/2 && App.screenHeight*2/3 > upY){
            // Cleared as soon as the band matches, even if neither column then does.
            upY=downY=0;
            if (downX > App.screenWidth/6 && App.screenWidth/2 > downX && upX > App.screenWidth/6 && App.screenWidth/2 > upX){
                return 1;
            }else if (downX > App.screenWidth/2 && App.screenWidth*5/6 > downX && upX > App.screenWidth/2 && App.screenWidth*5/6 > upX){
                return 2;
            }
        }
        return -1;
    }


    /**
     * Bottom eighth of the screen, split into four zones w/6 wide from w/6 to 5w/6. At width 1200,
     * x=450 in both points falls in 400–600 and gives 1. Points exactly on a border match none.
     */
    public static int classifyButton() {
        if (downY>App.screenHeight*7/8 && upY>App.screenHeight*7/8){
            upY=downY=0;
            if (App.screenWidth/3 > upX && upX > App.screenWidth/6 && App.screenWidth/3 > downX && downX > App.screenWidth/6) {
                return 0;
            } else if (App.screenWidth/2 > upX && upX > App.screenWidth/3 && App.screenWidth/2 > downX && downX > App.screenWidth/3) {
                return 1;
            } else if (App.screenWidth*2/3 > upX && upX > App.screenWidth/2 && App.screenWidth*2/3 > downX && downX > App.screenWidth/2) {
                return 2;
            } else if (App.screenWidth*5/6 > upX && upX > App.screenWidth*2/3 && App.screenWidth*5/6 > downX && downX > App.screenWidth*2/3) {
                return 3;
            }
        }
        return -1;
    }


    /**
     * The fields are static, so a new listener drops any tap left over from earlier.
     */
    public TouchGestures() {
        upY = 0;
        upX = 0;
        downY = 0;
        downX = 0;
    }


    /**
     * Only records positions; moves are ignored. Returning true keeps the view sending the rest of
     * the gesture, so ACTION_UP arrives.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled press is no tap: it is forgotten.
                downX = 0;
                downY = 0;
                break;
            }
            case MotionEvent.ACTION_UP: {
                upX = motionEvent.getX();
                upY = motionEvent.getY();
                break;
            }
        }
        return true;
    }
}
