/*
 * Handles taps on the left boost toggle. The first tap only shows the boost prompt and sets the
 * hint flag; later taps flip boost through the fragment.
 */
package com.mivelor.voicerecorder.ui.fragment

import prefs.AppPrefs.INSTANCE as AppPrefs

class BoostToggleAction(private val fragment: RecordFragment) : () -> Unit {

    override fun invoke() {
        onBoostTapped()
    }

    private fun onBoostTapped() {
        if (AppPrefs.isShownVolumeBoosterHint) {
            fragment.toggleBoost(false)
        } else {
            AppPrefs.isShownVolumeBoosterHint = true
            fragment.showBoostPrompt()
        }
    }
}
