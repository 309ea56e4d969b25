/*
 * Top-level helpers, exposed to Java as one class, that report app, device, display and clock
 * facts, format times, and schedule work on the main thread or a background dispatcher. Helpers
 * that take no Context read the shared context from AppConfig.getInstance(), so that singleton
 * must already hold one when they are called. wrapContextWithLocale changes the given context's
 * display metrics and configuration in place before building a new context. Its density and locale
 * come from DisplayScale and AppConfig.
 */
@file:JvmName("DeviceUtils")

package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.ocpsoft.prettytime.PrettyTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * getManufacturer lowercases the device manufacturer and returns it only if it matches an entry
 * here exactly. For any other maker it returns null.
 */
val vendors =
    setOf(
        "fcnt",
        "fujitsu",
        "google",
        "huawei",
        "kyocera",
        "lge",
        "motorola",
        "oppo",
        "tcl",
        "tinno",
        "samsung",
        "sharp",
        "sony",
        "xiaomi",
        "zte"
    )

/**
 * A labelRes of 0 means the label was given as plain text, so nonLocalizedLabel is used instead of
 * a string resource. Any exception while reading it yields null.
 */
fun getAppName(context: Context): String? = try {
    val applicationInfo = context.applicationInfo
    if (applicationInfo.labelRes == 0)
        applicationInfo.nonLocalizedLabel.toString()
    else
        context.getString(applicationInfo.labelRes)
} catch (e: Exception) {
    null
}

fun isDebuggable(context: Context): Boolean =
    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

/**
 * Reads the night-mode bits from the shared application context's configuration, not from any
 * activity's.
 */
fun isDarkMode(): Boolean {
    val currentNightMode =
        AppConfig.getInstance().context.resources.configuration.uiMode
    return (currentNightMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}

/**
 * Only the exact stored value "24" counts. An unset setting (null) or "12" gives false.
 */
fun is24HourFormat(context: Context): Boolean {
    return Settings.System.getString(
        context.contentResolver,
        Settings.System.TIME_12_24
    ) == "24"
}

fun hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(AppConfig.getInstance().context,
        permission) == PackageManager.PERMISSION_GRANTED
}

// True once a full day has passed since the start of the given date
fun isPastDate(dateString: String?): Boolean {
    if (dateString == null) return false
    return try {
        // The date is parsed as midnight in the device's default time zone. Adding 86,400,000 ms
        // (24 h) makes the result true from the following midnight onward. A null input, a failed
        // parse or any exception gives false.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val date = sdf.parse(dateString) ?: return false
        System.currentTimeMillis() >= date.time + 86_400_000L
    } catch (e: Exception) {
        false
    }
}

fun logError(msg: Any?) {
    // Logs only in debuggable builds. Throwables also get their stack trace printed.
    if (!isDebuggable(AppConfig.getInstance().context)) return
    Log.e("Logger", msg?.toString() ?: "null")
    if (msg is Throwable) msg.printStackTrace()
}

fun getAppPackageName(): String {
    return AppConfig.getInstance().context.packageName
}

fun launchMain(job: () -> Unit): Job {
    // Each call makes a fresh MainScope, so the job is not tied to any lifecycle. Only the
    // returned Job can cancel it.
    return MainScope().launch { job() }
}

fun launchDefault(job: () -> Unit): Job {
    return MainScope().launch {
        // The block runs on the Default dispatcher. The coroutine itself starts from the main
        // scope.
        withContext(Dispatchers.Default) { job() }
    }
}

fun getColor(context: Context, colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}

fun getVersionCode(): Int {
    val packageInfo = TransitionHelper.getPackageInfo(AppConfig.getInstance().context)
    // The long version code is narrowed to Int, and missing package info gives 0.
    return packageInfo?.longVersionCode?.toInt() ?: 0
}

fun getVersionName(): String {
    val packageInfo = TransitionHelper.getPackageInfo(AppConfig.getInstance().context)
    return packageInfo?.versionName ?: "1.0.0"
}

/**
 * If DisplayScale supplies a reference, density is rewritten on the context's own resources before
 * the configuration context is built. That change persists even when the original context is
 * returned.
 */
fun wrapContextWithLocale(context: Context?): Context? {
    if (context == null) return null
    val config = context.resources.configuration
    val referenceScale = DisplayScale.current()
    var displayPatched = false
    if (referenceScale != null) {
        // Rescale density so the screen width maps onto the reference width
        val metrics = context.resources.displayMetrics
        // Example: a width of 1080 px and a reference width of 360 give density 3.0 and densityDpi
        // 160 × 3 = 480.
        val targetDensityRatio = metrics.widthPixels / referenceScale.referenceWidth()
        // Keeps the user's font scale. A scaledDensity/density ratio of 1.15 stays 1.15 at the new
        // density.
        val targetScaledDensity = targetDensityRatio * (metrics.scaledDensity / metrics.density)
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensityRatio).roundToInt()

        metrics.density = targetDensityRatio
        metrics.scaledDensity = targetScaledDensity
        metrics.densityDpi = targetDensityDpi
        context.resources.displayMetrics.setTo(metrics)

        config.densityDpi = targetDensityDpi
        context.resources.configuration.setTo(config)
        displayPatched = true
    }

    val locale = AppConfig.getInstance().locale
    // With no locale and no density change, nothing differs, so the original context is returned.
    // If setLocale throws, the same rule applies. Otherwise a new context is built from the
    // patched configuration.
    if (locale == null) {
        if (!displayPatched) return context
    } else {
        runCatching { config.setLocale(locale) }.onFailure {
            if (!displayPatched) return context
        }
    }
    return context.createConfigurationContext(config)
}

fun runDelayed(delay: Long, task: () -> Unit) {
    // Each call makes its own main-looper Handler and keeps no reference to it, so a posted task
    // cannot be cancelled.
    Handler(Looper.getMainLooper()).postDelayed({ task() }, delay)
}

fun getDimension(context: Context, id: Int): Float {
    return context.resources.getDimension(id)
}

fun dpToPx(context: Context, dp: Float): Int {
    val density = context.resources.displayMetrics.density
    // Truncates toward zero: 1.5 dp at density 2.75 gives 4.125, which becomes 4.
    return (dp * density).toInt()
}

fun postEvent(event: Any) {
    EventBus.getDefault().post(event)
}

fun formatDate(format: String, date: Date): String {
    val dateFormat = SimpleDateFormat(format, Locale.ENGLISH)
    return dateFormat.format(date)
}

fun getAndroidVersionName(): String {
    // S and S_V2 both map to 12. Any level outside P through TIRAMISU produces "android_unknown".
    val androidVersion = when (Build.VERSION.SDK_INT) {
        Build.VERSION_CODES.P -> 9
        Build.VERSION_CODES.Q -> 10
        Build.VERSION_CODES.R -> 11
        Build.VERSION_CODES.S -> 12
        Build.VERSION_CODES.S_V2 -> 12
        Build.VERSION_CODES.TIRAMISU -> 13
        else -> "unknown"
    }
    return "android_$androidVersion"
}

fun getManufacturer(): String? {
    val manufacturer: String = Build.MANUFACTURER.lowercase()
    return if (vendors.contains(manufacturer)) manufacturer else null
}

fun getScreenHeight(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // On R and later, uses the current window bounds when they are positive. Otherwise it uses the
    // real display size, then the system display metrics.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val height = wm.currentWindowMetrics.bounds.height()
        if (height > 0) return height
    }
    return Point().also { wm.defaultDisplay.getRealSize(it) }.y
        .takeIf { it > 0 }
        ?: Resources.getSystem().displayMetrics.heightPixels
}

fun getScreenWidth(context: Context): Int {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Uses the same fallback order as getScreenHeight.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val width = wm.currentWindowMetrics.bounds.width()
        if (width > 0) return width
    }
    return Point().also { wm.defaultDisplay.getRealSize(it) }.x
        .takeIf { it > 0 }
        ?: Resources.getSystem().displayMetrics.widthPixels
}

fun getDayOfWeekName(): String {
    val calendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
    // Names are fixed uppercase English whatever the locale.
    return when (calendar.get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> "MONDAY"
        Calendar.TUESDAY -> "TUESDAY"
        Calendar.WEDNESDAY -> "WEDNESDAY"
        Calendar.THURSDAY -> "THURSDAY"
        Calendar.FRIDAY -> "FRIDAY"
        Calendar.SATURDAY -> "SATURDAY"
        Calendar.SUNDAY -> "SUNDAY"
        else -> "MONDAY"
    }
}

fun randomInt(min: Int, max: Int): Int {
    // Both ends are inclusive: min 3 and max 5 give nextInt(3), which is 0..2, plus 3, so 3..5.
    return Random().nextInt(max - min + 1) + min
}

fun getScreenAspectRatio(context: Context): Float {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    // Unlike getScreenHeight, this uses getSize rather than the real size. Example: 2340 × 1080
    // gives about 2.17. If both sources report zero, the result is NaN.
    wm.defaultDisplay.getSize(point)
    if (point.x > 0 && point.y > 0) {
        return point.y.toFloat() / point.x
    }
    val dm = Resources.getSystem().displayMetrics
    return if (dm.widthPixels > 0 && dm.heightPixels > 0) {
        dm.heightPixels.toFloat() / dm.widthPixels
    } else Float.NaN
}

fun formatTime(timestamp: Long, useEnglish: Boolean): String {
    // Produces a relative phrase such as "3 minutes ago", in English or in the default locale.
    val format = if (useEnglish) PrettyTime(Locale.ENGLISH) else PrettyTime()
    return format.format(Date(timestamp))
}

fun daysBetween(oldTimeStamp: Long, newTimeStamp: Long): Int {
    // The order of the timestamps does not matter, and partial days are dropped: 47 hours gives 1.
    val millisDiff = abs(newTimeStamp - oldTimeStamp)
    val daysDiff =
        TimeUnit.MILLISECONDS.toDays(millisDiff)
    return daysDiff.toInt()
}

@JvmOverloads
fun formatNow(pattern: String = "yyyyMMdd"): String {
    return formatDate(pattern, Date())
}

fun getTimezoneOffsetHours(): Double {
    val tz = java.util.TimeZone.getDefault()
    // Includes daylight saving at the current instant and can be fractional: an offset of +5:30
    // gives 5.5.
    val offsetHours = tz.getOffset(Date().time) / (60.0 * 60.0 * 1000)
    return offsetHours
}

fun getTimeSlot(): String {
    val calendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
    // Hours 0–5 share one slot, and later hours fall into two-hour slots: 14:45 gives "1400_1559".
    // Hours 22 and 23 reach the else branch.
    return when (calendar.get(Calendar.HOUR_OF_DAY)) {
        0, 1, 2, 3, 4, 5 -> "0000_0559"
        6, 7 -> "0600_0759"
        8, 9 -> "0800_0959"
        10, 11 -> "1000_1159"
        12, 13 -> "1200_1359"
        14, 15 -> "1400_1559"
        16, 17 -> "1600_1759"
        18, 19 -> "1800_1959"
        20, 21 -> "2000_2159"
        else -> "2200_2359"
    }
}
