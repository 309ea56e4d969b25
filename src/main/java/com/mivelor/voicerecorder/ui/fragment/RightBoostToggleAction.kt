/*
 * Handles taps on the right boost toggle by flipping boost at once, without the first-use prompt.
 */
package com.mivelor.voicerecorder.ui.fragment

class RightBoostToggleAction(private val fragment: RecordFragment) : () -> Unit {

    override fun invoke() {
        toggleBoost()
    }

    private fun toggleBoost() = fragment.toggleBoost(true)
}
