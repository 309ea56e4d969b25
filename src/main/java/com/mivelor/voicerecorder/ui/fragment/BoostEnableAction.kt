package com.mivelor.voicerecorder.ui.fragment

/**
 * Right-side toggle: flips boost directly without the explanation prompt.
 */
class BoostEnableAction(private val fragment: RecordFragment) : () -> Unit {

    override fun invoke() {
        enableBoost()
    }

    private fun enableBoost() = fragment.toggleBoost(true)
}
