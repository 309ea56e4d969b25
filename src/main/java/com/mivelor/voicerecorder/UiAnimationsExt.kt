/*
 * Kotlin extension forms that each forward straight to a static UiAnimations helper, so Kotlin
 * callers can use receiver syntax. JvmName makes Java see them as UiAnimationsKt. The slider
 * setters return whatever their helper returns, typed as Any.
 */
@file:JvmName("UiAnimationsKt")

package com.mivelor.voicerecorder

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.util.SlideDirection
import com.google.android.material.slider.Slider

// Kotlin forms of the UiAnimations helpers.

fun AlertDialog.bindDialogView(background: View) = UiAnimations.applyDialogBackground(this, background)

fun ImageView.markEnabled() = UiAnimations.tintIconActive(this)

fun ImageView.markDisabled() = UiAnimations.tintIconNormal(this)

fun Slider.setMax(value: Long): Any = UiAnimations.setSliderValueToLong(this, value)

fun Slider.setValueSafe(value: Int): Any = UiAnimations.setSliderValueInt(this, value)

/**
 * The callback defaults to a no-op, so callers may leave it out.
 */
fun View.slideIn(direction: SlideDirection, duration: Long, callback: () -> Unit = {}) =
    UiAnimations.slideInAnimate(this, direction, duration, callback)

fun View.slideOut(direction: SlideDirection, duration: Long) = UiAnimations.slideOutAnimate(this, direction, duration)
