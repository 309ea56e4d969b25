@file:JvmName("CategoryLabelsKt")

package com.mivelor.voicerecorder

import com.mivelor.voicerecorder.data.model.Category
import com.mivelor.voicerecorder.data.model.Record

// Kotlin forms of the CategoryLabels helpers.

fun Category.label(): String? = CategoryLabels.label(this)

val Category?.localizedName: String?
    get() = CategoryLabels.label(this)

fun Record.categoryLabel(): String = CategoryLabels.getRecordCategoryName(this)

fun getDefaultCategoryName(): String = CategoryLabels.getDefaultCategoryName()

/** HH:MM:SS of a duration in milliseconds. */
fun Long.formatTime(): String = CategoryLabels.formatDuration(this)

fun Long.formatAsMinSecDuration(): String = CategoryLabels.formatDuration(this)

/** Date and time of a timestamp in milliseconds. */
fun Long.formatDate(): String = CategoryLabels.formatDate(this, false)

fun Long.formatSize(): String = CategoryLabels.formatFileSize(this)

fun Long.formatAsFileSize(): String = CategoryLabels.formatFileSize(this)

/** Hours or minutes left, from a number of seconds. */
fun Long.formatAsRemainingTime(): String = CategoryLabels.formatDurationShort(this)

fun isFeedbackEnabled(): Boolean = !CategoryLabels.isFeatureDisabled()
