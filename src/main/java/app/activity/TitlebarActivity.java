/*
 * Activity base with a dark theme and an inflated titlebar. A subclass calls initTitlebar once its
 * content view exists. That call binds the root, inflates the titlebar into the bound content
 * layout through TitlebarHolder, sets the title and optionally shows a right-hand action button.
 * The left button always sends the activity back through BackClickAction. setTitle works only
 * after initialization.
 */
package app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;

import app.binding.SimpleRowBinding;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import app.util.Theme;
import app.util.ViewExtensionsKt;

public abstract class TitlebarActivity extends BaseActivity {

    /**
     * Guards initTitlebar so a second call cannot inflate a second titlebar into the same layout.
     */
    public boolean titlebarInitialized;

    /**
     * Stays null until initTitlebar runs; setTitle checks for this.
     */
    public TitlebarHolder titlebar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(Theme.DARK, ColorRes.darkBar);
    }

    /**
     * rightAction may be null, and then the right button stays hidden.
     */
    public final void initTitlebar(View root, int titleResId, final TitlebarAction rightAction) {
        if (this.titlebarInitialized) {
            return;
        }
        this.titlebarInitialized = true;

        SimpleRowBinding simpleRowBinding = SimpleRowBinding.bind(root);

        LinearLayout titlebarHolder = simpleRowBinding.contentLayout;
        TitlebarHolder holder = new TitlebarHolder(titlebarHolder, this);
        holder.setTitleRes(titleResId);
        holder.setRightAction(rightAction);
        this.titlebar = holder;
    }

    /**
     * Kotlin-style default-argument entry point: each bit of mask marks a parameter left at its
     * default. Bit value 4 (1 shl 2) is the third parameter, so a mask of 4 replaces any passed
     * action with null.
     */
    public static void initTitlebar$default(TitlebarActivity titlebarActivity, View root, int titleResId, TitlebarAction action, int mask, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initialize");
        }
        if ((mask & 4) != 0) {
            action = null;
        }
        titlebarActivity.initTitlebar(root, titleResId, action);
    }

    /**
     * Silently does nothing if the titlebar has not been initialized yet.
     */
    public final void setTitle(String str) {
        TitlebarHolder holder = this.titlebar;
        if (holder != null) {
            holder.setTitleText(str);
        }
    }

    /**
     * Pairs the drawable shown on the right titlebar button with the callback run when it is
     * tapped.
     */
    public static final class TitlebarAction {
        public final int iconRes;

        public final Function0 callback;

        public TitlebarAction(int iconRes, Function0 callback) {
            this.iconRes = iconRes;
            this.callback = callback;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final Function0 getCallback() {
            return this.callback;
        }
    }

    /**
     * Owns the views of one inflated titlebar. The constructor installs the back handler on the
     * left button and hides the right one until setRightAction supplies an action.
     */
    public static final class TitlebarHolder {

        public final View rootView;

        public final TextView titleText;

        public final View leftButton;

        public final View rightButton;

        public final ImageView rightIcon;

        public TitlebarHolder(ViewGroup holder, BaseActivity activity) {
            // Because attachToRoot is true, inflate returns holder itself rather than the titlebar
            // root, so the lookups below search the whole holder.
            this.rootView = LayoutInflater.from(activity).inflate(LayoutRes.titlebar, holder, true);
            this.titleText = (TextView) this.rootView.findViewById(IdRes.titlebarTitle);
            this.leftButton = this.rootView.findViewById(IdRes.titlebarLeft);
            this.rightButton = this.rootView.findViewById(IdRes.titlebarRight);
            this.rightIcon = (ImageView) this.rootView.findViewById(IdRes.titlebarRightIcon);
            this.rootView.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.titlebar));
            // The left button is shown on every titlebar and always routes to the activity's
            // onNavigateBack.
            ViewExtensionsKt.setOnDelayClickListener(this.leftButton, 160L, new BackClickAction(activity));
            ViewExtensionsKt.show(this.leftButton);
            ViewExtensionsKt.hide(this.rightButton);
        }

        /**
         * A non-null action sets the icon, shows the button and installs a new listener in place
         * of any earlier one; a null action only hides the button.
         */
        public final void setRightAction(final TitlebarAction titlebarAction) {
            if (titlebarAction == null) {
                ViewExtensionsKt.hide(this.rightButton);
                return;
            }
            this.rightIcon.setImageResource(titlebarAction.getIconRes());
            ViewExtensionsKt.show(this.rightButton);
            ViewExtensionsKt.setOnDelayClickListener(this.rightButton, 160L, new RightClickAction(titlebarAction));
        }

        public final void setTitleRes(int titleResId) {
            this.titleText.setText(this.rootView.getContext().getText(titleResId));
        }

        public final void setTitleText(String title) {
            this.titleText.setText(title);
        }
    }
}
