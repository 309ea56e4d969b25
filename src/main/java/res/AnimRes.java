/*
 * Nine animation ids are copied from R into static ints at class initialization. Each is an id,
 * not an Animation object, and AnimationUtils.loadAnimation turns it into one.
 */
package res;

import com.mivelor.voicerecorder.R;

/**
 * Animation resource identifiers, read from the generated R.
 */
public abstract class AnimRes {
    public static int fade_in = R.anim.fade_in;
    public static int slide_in_down = R.anim.slide_in_down;
    public static int slide_in_left = R.anim.slide_in_left;
    public static int slide_in_right = R.anim.slide_in_right;
    public static int slide_in_up = R.anim.slide_in_up;
    public static int slide_out_down = R.anim.slide_out_down;
    public static int slide_out_left = R.anim.slide_out_left;
    public static int slide_out_right = R.anim.slide_out_right;
    public static int slide_out_up = R.anim.slide_out_up;
}
