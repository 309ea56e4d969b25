/*
 * Lets a text listener be a lambda or define just one method: only onTextChanged stays abstract,
 * since the other two TextWatcher callbacks default to doing nothing.
 */
package ads.listeners;

import android.text.Editable;
import android.text.TextWatcher;

public
interface	SimpleTextWatcher extends TextWatcher
    {
    default void afterTextChanged( Editable editable ) {}

    default void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

    // No-op default callbacks
    abstract class  SimpleTextWatcherDefaults
        {
        public static void afterTextChanged( SimpleTextWatcher simpleTextWatcher, Editable editable ) {}
        public static void beforeTextChanged( SimpleTextWatcher simpleTextWatcher, CharSequence s, int start, int count, int after ) {}
        }
    }
