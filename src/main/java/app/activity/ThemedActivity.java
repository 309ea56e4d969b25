/*
 * Activity base that applies the theme stored in AppPrefs, together with the themed bar color,
 * after BaseActivity's own onCreate work.
 */
package app.activity;

import android.os.Bundle;

import res.ColorRes;

import prefs.AppPrefs;

public abstract class ThemedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(AppPrefs.instance.getTheme(), ColorRes.themedBar);
    }
}
