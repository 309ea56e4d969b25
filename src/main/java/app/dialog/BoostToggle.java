package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.mivelor.voicerecorder.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The record page's volume-boost switch: a label and a switch that only shows the state. A tap
 * anywhere on it runs onTap, which decides and then calls update.
 */
public final class BoostToggle extends LinearLayout {

    private final SwitchCompat toggle;
    private boolean checked;

    public BoostToggle(Context context, boolean checked, Function0<Unit> onTap) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.boost_title);
        label.setTextColor(context.getColor(R.color.white));
        addView(label);
        toggle = new SwitchCompat(context);
        toggle.setClickable(false);
        toggle.setFocusable(false);
        addView(toggle);
        this.checked = checked;
        toggle.setChecked(checked);
        setOnClickListener(v -> onTap.invoke());
    }

    /**
     * Shows value. Without force, a value equal to the one shown is refused. Returns whether the
     * value was applied.
     */
    public boolean update(boolean value, boolean force) {
        if (!force && value == checked) {
            return false;
        }
        checked = value;
        toggle.setChecked(value);
        return true;
    }
}
