/*
 * Shows a full-screen five-star rating dialog. onCreate reads a serialized config from the
 * launching intent, applies its font, button colours and light or dark theme, and reports
 * DIALOG_VIEW to the shared listener. Each resume plays a sweep across all stars and then wires
 * star clicks. Picking a star replays the sweep up to that star, expands the dialog body once, and
 * points the main button at either the store page (five stars) or the feedback event. Every exit
 * goes through dismiss, which reports its event, finishes and applies a fade.
 */
package com.mivelor.lib.rating

import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import app.ui2.ViewAnimations
import com.mivelor.lib.common.app.Transitions.Transition
import databinding.RatingBinding
import rater.R
import rating.RatingAction as RatingEvent
import rating.ReviewPrefs as RatingPrefs
import app.util.Theme
import app.util.TransitionHelper
import app.util.doOnLayout
import app.util.getColor
import app.util.getScreenHeight
import app.util.hide
import app.util.resetView
import app.util.runDelayed
import app.util.setBackgroundColorRes
import app.util.setHeight
import app.util.setImageTintRes
import app.util.setMargins
import app.util.setOnSafeClickListener
import app.util.setTextColorRes
import app.util.show

class RatingActivity : AppCompatActivity() {
    private lateinit var binding: RatingBinding

    /**
     * Stays null if the extra is missing or unreadable, in which case onCreate closes the activity
     * before applyConfig runs.
     */
    private var config: RatingCallbackFactory.Config? = null
    /**
     * Set to true 2000 ms after each onResume. Until then the back press handler ignores presses;
     * the close button does not check this flag.
     */
    private var ready: Boolean = false

    /**
     * stars, solid and ripples are parallel lists: the same index must name the same star in all
     * three, because animateStars and the click listeners index them together.
     */
    private lateinit var stars: List<ImageView>
    private lateinit var solid: List<ImageView>
    private lateinit var ripples: List<View>

    /**
     * Once a star has been chosen, onResume skips the intro sweep, so returning to the activity
     * does not wipe the chosen rating.
     */
    private var hasSelection: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RatingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        this.ready = false
        setupViews()
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (ready) dismiss(RatingEvent.DIALOG_CANCEL)
                }
            }
        )

        // On SDK 33 and later the typed overload returns null for a missing extra. On older
        // versions, casting a missing extra to the non-null type throws. Both that throw and any
        // other failure are caught and become null.
        this.config = try {
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra(
                    BUNDLE_KEY_CONFIG,
                    RatingCallbackFactory.Config::class.java
                )
            } else {
                intent?.getSerializableExtra(BUNDLE_KEY_CONFIG) as RatingCallbackFactory.Config
            }
        } catch (t: Throwable) {
            null
        } ?: run {
            // Closes with no event, so the listener hears nothing, and the return skips
            // applyConfig, so DIALOG_VIEW is never sent.
            dismiss()
            return
        }

        applyConfig(config)
    }

    override fun onResume() {
        super.onResume()
        runDelayed(2000L) { ready = true }
        if (!hasSelection) {
            // Intro sweep with 5 stars at pace 160: total is (5+5)*160 = 1600 ms, the empty stars
            // are restored at 1600 ms, and clicks are wired at 1600+320 = 1920 ms.
            runDelayed(320L) { animateStars(count = stars.size, pace = 160L, restoreEmpty = true) }
        }
    }

    private fun setupViews() {
        binding.ratingCloseButton.setOnSafeClickListener {
            runDelayed(160L) { dismiss(RatingEvent.DIALOG_CANCEL) }
        }
        stars = listOf(
            binding.ratingStars.emptyStar1,
            binding.ratingStars.emptyStar2,
            binding.ratingStars.emptyStar3,
            binding.ratingStars.emptyStar4,
            binding.ratingStars.emptyStar5
        )
        solid = listOf(
            binding.ratingStars.solidStar1,
            binding.ratingStars.solidStar2,
            binding.ratingStars.solidStar3,
            binding.ratingStars.solidStar4,
            binding.ratingStars.solidStar5
        )
        ripples = listOf(
            binding.ratingStars.ratingRipple1,
            binding.ratingStars.ratingRipple2,
            binding.ratingStars.ratingRipple3,
            binding.ratingStars.ratingRipple4,
            binding.ratingStars.ratingRipple5
        )
        binding.ratingStars.ratingEmptyStars.show()
        binding.ratingStars.ratingSolidStars.hide()
        binding.ratingStars.ratingRipples.hide()
        // Margins are computed only after layout, when measured heights are known. For example,
        // with a screen of 1800, a body of 600 and a selected section of 300, the top margin is
        // (1800-600-300)/3 = 300. A screen height of 0 falls back to half of body plus selected.
        binding.ratingDialogFg.doOnLayout {
            val screenHeight = getScreenHeight(this@RatingActivity)
            val bodyHeight = binding.ratingDialogFg.measuredHeight
            val selectedHeight = binding.ratingDialogBg.measuredHeight
            if (screenHeight == 0) {
                binding.ratingDialogCard.setMargins(top = (bodyHeight + selectedHeight) / 2)
            } else {
                val padding = (screenHeight - bodyHeight - selectedHeight) / 3
                binding.ratingDialogCard.setMargins(top = padding)
            }
        }
    }

    private fun animateStars(count: Int, pace: Long, restoreEmpty: Boolean = false) {
        resetViews()

        // The last star starts at (count-1)*pace, and its ripple and solid start 2*pace later and
        // run 4*pace, so it finishes at exactly (count+5)*pace.
        val total = (count + 5) * pace
        for (i in 0 until count) {
            val delay = pace * i
            // For each star, the empty star spins and shrinks over 4*pace while the ripple and
            // solid star begin 2*pace later, so the fill appears as the outline vanishes.
            ViewAnimations.rotateTo(stars[i], 360f, 4 * pace, delay)
            ViewAnimations.scaleTo(stars[i], 1f, 0f, 4 * pace, delay, false)
            ViewAnimations.fadeTo(ripples[i], 0.5f, 0f, 4 * pace, delay + 2 * pace)
            ViewAnimations.scaleTo(ripples[i], 0f, 1f, 4 * pace, delay + 2 * pace, false)
            ViewAnimations.scaleTo(solid[i], 0f, 1f, 4 * pace, delay + 2 * pace, true)
            if (restoreEmpty) {
                val index = i
                // Bring the empty stars back once the sweep has finished
                runDelayed(total) {
                    // Reverses the fill: the solid star fades out and the empty star grows back,
                    // each over 2*pace starting at total.
                    ViewAnimations.fadeTo(solid[index], 1f, 0f, 2 * pace, 0L)
                    ViewAnimations.scaleTo(stars[index], 0f, 1f, 2 * pace, 0L, true)
                }
            }
        }

        // Star clicks are only wired after the sweep (and the restore fade when restoreEmpty is
        // true), so a tap cannot restart animateStars while the previous run is still moving the
        // same views.
        runDelayed(if (restoreEmpty) total + 2 * pace else total) {
            // The position comes from indexOf on the list the view belongs to. Each call reassigns
            // the listeners, so the latest sweep's wiring is the one in effect.
            stars.forEach { s ->
                s.setOnSafeClickListener { onStarSelected(stars.indexOf(s)) }
            }
            solid.forEach { s ->
                s.setOnSafeClickListener { onStarSelected(solid.indexOf(s)) }
            }
        }
    }

    private fun applyConfig(config: RatingCallbackFactory.Config?) {
        // A null config leaves the default layout colours untouched.
        config ?: return

        // If the font cannot be loaded, or comes back null, the message keeps its default typeface
        // and the rest of the setup still runs.
        runCatching {
            val typeface = ResourcesCompat.getFont(this, config.fontRes)
            typeface ?: return@runCatching
            binding.ratingMessage.typeface = typeface
        }

        // enabled state
        binding.ratingButton.setEnabledBackgroundColor(config.enabledBackgroundColor)
        binding.ratingButton.setEnabledTextColor(config.enabledTextColor)
        binding.ratingButton.setEnabledStrokeColor(config.strokeColor)

        // setup theme
        if (config.theme == Theme.LIGHT) {
            val color = getColor(this, R.color.rating_background_light)
            window.setNavigationBarColor(color)
            window.setStatusBarColor(color)
            binding.root.setBackgroundColor(color)
            binding.ratingHead.setBackgroundColorRes(R.color.rating_head_light)
            binding.ratingDialogBody.setBackgroundColorRes(R.color.rating_body_light)
            binding.ratingDialogFg.setBackgroundColorRes(R.color.rating_body_light)
            binding.ratingDialogBg.setBackgroundColorRes(R.color.rating_body_light)
            binding.ratingCloseButton.setBackgroundResource(R.drawable.rating_close_light)
            binding.ratingCloseIcon.setImageTintRes(
                R.color.rating_close_icon_light,
                PorterDuff.Mode.SRC_IN
            )
            binding.ratingMessage.setTextColorRes(R.color.rating_message_light)
        } else {
            val color = getColor(this, R.color.rating_background_dark)
            window.setNavigationBarColor(color)
            window.setStatusBarColor(color)
            binding.root.setBackgroundColor(color)
            binding.ratingHead.setBackgroundColorRes(R.color.rating_head_dark)
            binding.ratingDialogBody.setBackgroundColorRes(R.color.rating_body_dark)
            binding.ratingDialogFg.setBackgroundColorRes(R.color.rating_body_dark)
            binding.ratingDialogBg.setBackgroundColorRes(R.color.rating_body_dark)
            binding.ratingCloseButton.setBackgroundResource(R.drawable.rating_close_dark)
            binding.ratingCloseIcon.setImageTintRes(
                R.color.rating_close_icon_dark,
                PorterDuff.Mode.SRC_IN
            )
            binding.ratingMessage.setTextColorRes(R.color.rating_message_dark)
        }

        // Sent only after the config has been applied successfully.
        RatingCallbackFactory.listener?.onAction(RatingEvent.DIALOG_VIEW)
    }

    private fun onStarSelected(index: Int) {
        hasSelection = true
        // Replays the sweep up to the chosen star at twice the intro speed. For example, index 2
        // gives count 3, and clicks are re-wired after (3+5)*80 = 640 ms. restoreEmpty is false,
        // so the filled stars stay filled.
        animateStars(count = index + 1, pace = 80L, restoreEmpty = false)

        // Expands only on the first selection, while the selected section is still GONE. Once it
        // is shown, body height animates from the fg height to fg plus bg height over 320 ms.
        if (binding.ratingDialogBg.visibility == View.GONE) {
            binding.ratingDialogBg.show()
            binding.ratingDialogBg.doOnLayout {
                val bodyHeight = binding.ratingDialogFg.measuredHeight
                val selectedHeight = binding.ratingDialogBg.measuredHeight
                binding.ratingDialogBody.animate()
                ValueAnimator.ofInt(bodyHeight, bodyHeight + selectedHeight).apply {
                    addUpdateListener { animator ->
                        val height = animator.animatedValue as Int
                        binding.ratingDialogBody.setHeight(height)
                    }
                    duration = 320L
                    start()
                }
            }
        }

        // Index 4 is the five-star path; indexes 0 to 3 share the feedback path. The button
        // listener is replaced on every selection, so only the latest rating counts.
        if (index == stars.size - 1) {
            binding.ratingImage.setImageResource(R.drawable.rating_image_five)
            binding.ratingMessage.text = getString(R.string.rating_message_five)
            binding.ratingButton.setText(getString(R.string.rating_button_five))
            binding.ratingButton.setOnSafeClickListener {
                // A five-star rating marks both rated and dismissed, opens the store, and closes
                // 320 ms later with DIALOG_5_STARS.
                RatingPrefs.setRated(true)
                RatingPrefs.setDismissed(true)
                openStorePage()
                runDelayed(320L) { dismiss(RatingEvent.DIALOG_5_STARS) }
            }
        } else {
            binding.ratingImage.setImageResource(R.drawable.rating_image_other)
            binding.ratingMessage.text = getString(R.string.rating_message_other)
            binding.ratingButton.setText(getString(R.string.rating_button_other))
            binding.ratingButton.setOnSafeClickListener {
                // A lower rating marks only rated, not dismissed, and closes at once with
                // DIALOG_FEEDBACK.
                RatingPrefs.setRated(true)
                dismiss(RatingEvent.DIALOG_FEEDBACK)
            }
        }
    }

    private fun openStorePage() {
        // Tries the market URI first and falls back to the web store URL when no activity handles
        // it.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Returns every star, fill and ripple view to its starting state, then shows the empty-star
     * group and hides the other two, so each sweep starts from the same layout.
     */
    private fun resetViews() {
        stars.forEach { it.resetView() }
        solid.forEach { it.resetView() }
        ripples.forEach { it.resetView() }
        binding.ratingStars.ratingEmptyStars.show()
        binding.ratingStars.ratingSolidStars.hide()
        binding.ratingStars.ratingRipples.hide()
    }

    private fun dismiss(event: RatingEvent? = null) {
        // The event is reported before finish. A null event reports nothing and simply closes the
        // activity.
        event?.let { RatingCallbackFactory.listener?.onAction(it) }
        finish()
        TransitionHelper.applyTransition(this, Transition.FADE)
    }

    companion object {
        // Intent extra carrying the RatingCallbackFactory.Config
        const val BUNDLE_KEY_CONFIG = "arg_rater_config"
    }
}
