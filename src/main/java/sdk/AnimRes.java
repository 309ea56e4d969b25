package sdk;

import com.mivelor.voicerecorder.R;

/**
 * Animation resource identifiers, read from the generated R.
 */
public abstract class AnimRes {
    public static int progress_rotate = R.anim.progress_rotate;
}
