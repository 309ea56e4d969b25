/*
 * Plays back items from the trash. It loads the trash named by the "arg_trash_id" intent extra and
 * the full trash list, then drives one MediaPlayer whose position a 100 ms timer mirrors into a
 * slider, time labels and skip-button states. Playback, prepare-only seeks, next/previous
 * switching and restore all work through the shared fields currentTrash, player, paused and
 * playMode. A new player is built only when none exists or after releasePlayer has discarded the
 * old one. onCreate must bind the views before loadTrash and setupViews run, and a list menu lets
 * the user jump to another trash.
 */
package com.mivelor.voicerecorder.ui.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ColorRes;
import app.DimenRes;
import app.DrawableRes;
import app.IdRes;
import app.LayoutMode;
import app.LayoutRes;
import common.RepeatMode;
import app.PlaybackSpeed;
import app.StringRes;

import app.activity.ThemedActivity;

import app.binding.TrashCardScrollBinding;
import app.binding.DetailPanelBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.slider.Slider;
import com.mivelor.lib.common.app.ContextMessages;
import com.mivelor.voicerecorder.CategoryLabels;
import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.UiAnimations;
import com.mivelor.voicerecorder.core.RecorderController;
import com.mivelor.voicerecorder.core.RecorderService;
import com.mivelor.voicerecorder.data.model.Trash;

import app.dialog.ChoiceGroup;
import app.dialog.ConfirmDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import prefs.UserPrefs;

import app.storage.FileChecksKt;

import analytics.Analytics;
import analytics.ErrorLogger;

import app.util.DeviceUtils;
import app.util.Theme;
import app.util.ViewExtensionsKt;

@SuppressLint("NotifyDataSetChanged")
public final class TrashPlayActivity extends ThemedActivity {
    public static final Companion companion = new Companion();
    /**
     * Root binding for the screen, assigned in onCreate before loadTrash and setupViews run.
     */
    public TrashCardScrollBinding binding;
    /**
     * Playback panel bound onto the same root view as binding; every control, the slider and the
     * list view below are reached through it.
     */
    public DetailPanelBinding control;
    /**
     * Current player, or null when nothing has been prepared; prepareAt and startPlayback set it
     * and releasePlayer, or a failed prepareAt, clears it.
     */
    public MediaPlayer player;
    public Trash currentTrash;
    /**
     * True only between pausePlayback and the next resume or track switch; resetPlayer uses it to
     * discard a paused player rather than restart it.
     */
    public boolean paused;
    /**
     * Guards showListMenu and hideListMenu so repeated calls do nothing, and lets back presses and
     * body touches close the menu first.
     */
    public boolean listMenuShown;
    /**
     * Decides what happens when a player finishes: NONE stops, SINGLE replays the same trash, LIST
     * moves to the next one.
     */
    public RepeatMode playMode = RepeatMode.NONE;
    /**
     * Snapshot of all trash records taken in loadTrash; next/previous navigation indexes into it,
     * and its size decides whether those buttons work.
     */
    public final List<Trash> trashList = new ArrayList<>();
    public final PlaybackTimer progressTimer = new PlaybackTimer();
    /**
     * Reacts only to user-driven changes; see onSliderValueChanged.
     */
    public final Slider.OnChangeListener sliderChangeListener =
            (slider, value, fromUser) -> onSliderValueChanged(this, slider, value, fromUser);
    public final Slider.OnSliderTouchListener sliderTouchListener = new Slider.OnSliderTouchListener() {
        @Override
        public void onStartTrackingTouch(Slider slider) {
            onStartTracking(slider);
        }

        @Override
        public void onStopTrackingTouch(Slider slider) {
            onStopTracking(slider);
        }

        // Stops the progress timer while the thumb is dragged, so timer ticks do not move the
        // slider under the user's finger.
        public void onStartTracking(Slider slider) {
            if (TrashPlayActivity.this.player != null) {
                TrashPlayActivity.this.progressTimer.stop();
            }
        }

        // On release, seeks to the dropped position, shows it as elapsed time and restarts the
        // timer; with no player the drop is ignored here.
        public void onStopTracking(Slider slider) {
            MediaPlayer player = TrashPlayActivity.this.player;
            if (player != null) {
                TrashPlayActivity activity = TrashPlayActivity.this;
                player.seekTo((int) slider.getValue());
                activity.control.primaryText.setText(CategoryLabels.formatDuration((long) slider.getValue()));
                activity.progressTimer.start();
            }
        }
    };
    /**
     * Shared by prepareAt and startPlayback, so every player sends the end of playback into
     * onPlaybackCompleted.
     */
    public final MediaPlayer.OnCompletionListener completionListener = mediaPlayer -> onPlaybackCompleted(this, mediaPlayer);
    /**
     * Choices offered in the speed dialog, in this order; the dialog keys each one by its percent
     * value.
     */
    public final List<PlaybackSpeed> speeds = CollectionsKt.listOf(new PlaybackSpeed[]{
            PlaybackSpeed.X025, PlaybackSpeed.X050, PlaybackSpeed.X075, PlaybackSpeed.X100,
            PlaybackSpeed.X125, PlaybackSpeed.X150, PlaybackSpeed.X200, PlaybackSpeed.X300});
    /**
     * Speed last confirmed in the dialog; startPlayback applies it to every new player.
     */
    public PlaybackSpeed speed = PlaybackSpeed.X100;
    public final TrashListAdapter listAdapter = new TrashListAdapter();
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    /**
     * Returns early on programmatic updates (fromUser false), which the timer and the skip actions
     * make constantly. Without a player, a drag prepares one at the chosen millisecond position
     * without starting it; with a player, it seeks and refreshes the skip buttons and the elapsed
     * text.
     */
    public static final void onSliderValueChanged(TrashPlayActivity activity, Slider slider, float value, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        MediaPlayer player = activity.player;
        int position = (int) value;
        if (player == null) {
            activity.prepareAt(position);
        } else {
            player.seekTo(position);
            activity.updateButtons(position);
            activity.control.primaryText.setText(CategoryLabels.formatDuration(position));
        }
    }

    /**
     * Single entry for the play/pause button: no player starts a new one, a playing one pauses,
     * and an existing non-playing one resumes. Unless force is true, the call is dropped when
     * RecorderApp.isThrottledDefault reports throttling. loadTrash passes true so its delayed
     * auto-start is never dropped.
     */
    private final void togglePlayback(boolean force) {
        if (!force && RecorderApp.isThrottledDefault(RecorderApp.companion.getInstance(), 0L, 1, null)) {
            return;
        }
        MediaPlayer player = this.player;
        if (player == null) {
            startPlayback();
        } else if (player.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Default-argument bridge: bit 1 of mask replaces force with false, so
     * togglePlaybackDefault(a, true, 1, null) still takes the throttled path.
     */
    public static void togglePlaybackDefault(TrashPlayActivity activity, boolean force, int mask, Object marker) {
        activity.togglePlayback((mask & 1) != 0 ? false : force);
    }

    /**
     * Moves currentTrash one step forward through trashList, then rebinds the panel and lets
     * resetPlayer decide whether to play. With three items and the current at index 2 it takes
     * the first item of the list. If the current trash is not in the list, indexOf gives -1 and
     * index 0 is taken. An empty list or no current trash only logs an issue.
     */
    private final void playNextTrash(boolean autoPlay) {
        Trash current = this.currentTrash;
        if (!this.trashList.isEmpty() && current != null) {
            MediaPlayer player = this.player;
            if (player != null) {
                player.seekTo(0);
            }
            int index = this.trashList.indexOf(current);
            Trash next;
            if (index == this.trashList.size() - 1) {
                // wrap around to the first item
                next = CollectionsKt.first(this.trashList);
            } else {
                next = this.trashList.get(index + 1);
            }
            Trash trash = this.currentTrash = next;
            Slider slider = control.slider;
            UiAnimations.setSliderValueToLong(slider, trash.getDuration());
            UiAnimations.setSliderValueInt(slider, 0);
            bindTrashInfo();
            // autoPlay is true only from LIST-mode completion; the next button passes false
            // through the default bridge.
            resetPlayer(autoPlay);
            return;
        }
        Analytics.instance.logIssue("illegal_switch_status");
    }

    public static void playNextTrashDefault(TrashPlayActivity activity, boolean autoPlay, int mask, Object marker) {
        activity.playNextTrash((mask & 1) != 0 ? false : autoPlay);
    }

    /**
     * Cycles NONE to SINGLE to LIST and back to NONE, swapping the mode icon to match;
     * onPlaybackCompleted reads the result.
     */
    private final void switchPlayMode() {
        switch (playMode) {
            case NONE:
                playMode = RepeatMode.SINGLE;
                control.iconFive.setImageResource(DrawableRes.ic_play_mode_single);
                break;
            case LIST:
                playMode = RepeatMode.NONE;
                control.iconFive.setImageResource(DrawableRes.ic_play_mode_none);
                break;
            case SINGLE:
                playMode = RepeatMode.LIST;
                control.iconFive.setImageResource(DrawableRes.ic_play_mode_list);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the player, so resumePlayback continues from the same position. It stops the timer,
     * sets paused for resetPlayer and switchTrash, and refreshes the list so the rows are rebound
     * while nothing plays.
     */
    private final void pausePlayback() {
        MediaPlayer player = this.player;
        if (player == null) {
            return;
        }
        control.iconTwo.setImageResource(DrawableRes.ic_play);
        progressTimer.stop();
        player.pause();
        paused = true;
        refreshList();
    }

    /**
     * Builds a fresh player at position milliseconds without starting it; used when the slider or
     * a skip button is touched before playback began. Preparation is synchronous, so the seek and
     * UI updates run on a ready player. A missing trash or file leaves everything unchanged, and a
     * failure shows a message and is logged.
     */
    private final void prepareAt(int position) {
        Trash trash = this.currentTrash;
        if (trash == null) {
            return;
        }
        if (!FileChecksKt.trashFileExists(trash)) {
            return;
        }
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        this.player = player;
        try {
            player.setDataSource(trash.getPath());
            player.prepare();
            player.seekTo(position);
            player.setOnCompletionListener(completionListener);
            control.primaryText.setText(CategoryLabels.formatDuration(position));
            UiAnimations.setSliderValueInt(control.slider, position);
            updateButtons(position);
        } catch (Exception e) {
            // The player that failed is dropped, so the next toggle or skip builds a new one.
            player.release();
            this.player = null;
            ContextMessages.showMessageDefault(this, StringRes.playback_failed, false, 2, null);
            ErrorLogger.instance.log(e);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Same default bridge as playNextTrashDefault: bit 1 of mask forces autoPlay to false.
     */
    public static void playPreviousTrashDefault(TrashPlayActivity activity, boolean autoPlay, int mask, Object marker) {
        activity.playPreviousTrash((mask & 1) != 0 ? false : autoPlay);
    }

    /**
     * Reads the trash id from the intent as a string and parses it to a long. An absent or
     * unparsable id, or no matching row, finishes the activity and logs invalid_trash_id.
     * Otherwise it reloads trashList from the DAO and, unless the recorder service is recording,
     * starts playback after 300 ms with force true so throttling cannot drop it.
     */
    private final void loadTrash() {
        try {
            String stringExtra = getIntent().getStringExtra("arg_trash_id");
            if (stringExtra != null) {
                currentTrash = recorderStore.getTrashStore().findById(Long.parseLong(stringExtra));
            }
        } catch (Exception e) {
            // an unreadable id is handled below as a missing trash
        }
        if (currentTrash == null) {
            // finish does not stop onCreate, so setupViews still runs; bindTrashInfo then returns
            // early on the null trash.
            finish();
            Analytics.instance.logIssue("invalid_trash_id");
            return;
        }
        List<Trash> trashList = this.trashList;
        trashList.clear();
        trashList.addAll(recorderStore.getTrashStore().listAll());
        // While recording, the screen opens without auto-starting playback.
        if (RecorderService.getState() == RecorderController.RecorderState.RECORDING) {
            return;
        }
        DeviceUtils.runDelayed(300L, () -> {
            togglePlayback(true);
            return Unit.INSTANCE;
        });
    }

    /**
     * Fills the detail labels, the title and the total-duration text from currentTrash, passes its
     * duration to the slider, resubmits the list and sets skip-button state for position 0. Setup
     * and every switch call it, so all per-trash UI comes from here.
     */
    private final void bindTrashInfo() {
        Trash trash = this.currentTrash;
        if (trash == null) {
            return;
        }
        control.detailFour.setText(CategoryLabels.formatDate(trash.getTimestamp(), false));
        control.detailTwo.setText(CategoryLabels.getTrashCategoryName(trash));
        control.detailThree.setText(CategoryLabels.formatFileSize(trash.getSize()));
        control.detailOne.setText(CategoryLabels.formatDuration(trash.getDuration()));
        control.labelText.setText(trash.getName());
        UiAnimations.setSliderValueToLong(control.slider, trash.getDuration());
        control.secondaryText.setText(CategoryLabels.formatDuration(trash.getDuration()));
        updateList();
        updateButtons(0);
    }

    /**
     * Rebinds the adapter, then hands the index of currentTrash to the layout manager's scrollToPosition only
     * when the adapter holds it. Any Throwable from the lookup or the scroll is caught and dropped,
     * so it never reaches the caller.
     */
    private final void refreshList() {
        listAdapter.notifyDataSetChanged();
        try {
            int index = listAdapter.indexOf(currentTrash);
            if (index > -1) {
                layoutManager.scrollToPosition(index);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike startPlayback it never creates a player; togglePlayback routes here only when a
     * non-playing player exists, such as after pausePlayback or prepareAt.
     */
    private final void resumePlayback() {
        MediaPlayer player = this.player;
        if (player == null) {
            return;
        }
        control.iconTwo.setImageResource(DrawableRes.ic_pause);
        progressTimer.start();
        // A speed chosen while paused takes effect here.
        player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) speed.getPercent() / 100));
        player.start();
        paused = false;
    }

    /**
     * Seeks back 5000 ms, clamped at 0: from 3200 ms it goes to 0, from 9000 ms to 4000. With no
     * player it prepares one at the start without playing.
     */
    private final void rewind() {
        MediaPlayer player = this.player;
        if (player == null) {
            prepareAt(0);
        } else {
            // step back five seconds
            int position = Math.max(0, player.getCurrentPosition() - 5000);
            player.seekTo(position);
            UiAnimations.setSliderValueInt(control.slider, position);
            control.primaryText.setText(CategoryLabels.formatDuration(position));
            updateButtons(position);
        }
    }

    /**
     * Wires the list icon to open the list menu and the dimming mask to close it. Fixed size is
     * off because resizeList sets the holder height from the item count.
     */
    private final void setupList() {
        ViewExtensionsKt.setOnSafeClickListener(control.sectionTen, () -> {
            showListMenu();
            return Unit.INSTANCE;
        });
        ViewExtensionsKt.setOnSafeClickListener(control.playbackMask, () -> {
            hideListMenu();
            return Unit.INSTANCE;
        });
        RecyclerView recyclerView = control.recyclerView;
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Connects every control of the panel and ends with setupList and bindTrashInfo, so details
     * and button states are in place before the delayed auto-start from loadTrash fires. Once a
     * trash is loaded, bindTrashInfo's updateButtons replaces the rewind and forward listeners set
     * here.
     */
    private final void setupViews() {
        ViewExtensionsKt.setOnSafeClickListener(binding.playbackBody, () -> {
            hideListMenu();
            return Unit.INSTANCE;
        });
        // Touches on the scroll view close an open list menu.
        binding.scrollView.setOnTouchListener((view, event) -> onBodyTouch(this, view, event));
        ViewExtensionsKt.setOnSafeClickListener(binding.menuBack, () -> {
            onNavigateBack();
            return Unit.INSTANCE;
        });
        ViewExtensionsKt.setOnSafeClickListener(binding.menuRestore, () -> {
            confirmRestore();
            return Unit.INSTANCE;
        });
        control.slider.addOnChangeListener(sliderChangeListener);
        control.slider.addOnSliderTouchListener(sliderTouchListener);
        control.sectionSix.setOnClickListener(view -> onModeClick(this, view));
        control.iconFive.setImageResource(DrawableRes.ic_play_mode_none);
        ViewExtensionsKt.setOnSafeClickListener(control.sectionEight, () -> {
            showSpeedDialog();
            return Unit.INSTANCE;
        });
        // Label matches the speed field's initial X100.
        control.nameText.setText(PlaybackSpeed.X100.getLabel());
        control.iconTwo.setImageResource(DrawableRes.ic_play);
        ViewExtensionsKt.setOnSafeClickListener(control.sectionTwo, () -> {
            togglePlaybackDefault(this, false, 1, null);
            return Unit.INSTANCE;
        });
        ViewExtensionsKt.setOnSafeClickListener(control.playbackControlPreviousButton, () -> {
            playPreviousTrashDefault(this, false, 1, null);
            return Unit.INSTANCE;
        });
        control.sectionSeven.setOnClickListener(view -> onRewindClick(this, view));
        control.sectionOne.setOnClickListener(view -> onForwardClick(this, view));
        ViewExtensionsKt.setOnSafeClickListener(control.playbackControlNextButton, () -> {
            playNextTrashDefault(this, false, 1, null);
            return Unit.INSTANCE;
        });
        setupList();
        bindTrashInfo();
    }

    /**
     * Returns false in every case so the scroll view keeps handling the touch; performClick is
     * called only when the touch closed the menu.
     */
    public static final boolean onBodyTouch(TrashPlayActivity activity, View view, MotionEvent event) {
        if (activity.listMenuShown) {
            activity.hideListMenu();
            view.performClick();
        }
        return false;
    }

    public static final void onModeClick(TrashPlayActivity activity, View view) {
        activity.switchPlayMode();
    }

    public static final void onRewindClick(TrashPlayActivity activity, View view) {
        activity.rewind();
    }

    public static final void onForwardClick(TrashPlayActivity activity, View view) {
        activity.forward();
    }

    /**
     * Shows the mask with the menu, so a tap outside the menu lands on the mask's close handler.
     */
    private final void showListMenu() {
        if (listMenuShown) {
            return;
        }
        listMenuShown = true;
        ViewExtensionsKt.show(control.playbackMask);
        ViewExtensionsKt.show(control.cardView);
    }

    /**
     * Inflates the speed dialog and shows it, then adds one option per entry in speeds, keyed by
     * its percent as a string, and preselects the key of the current speed. Choosing an option
     * runs TrashSpeedSelectAction, which applies the option it was built with.
     */
    private final void showSpeedDialog() {
        View view = getLayoutInflater().inflate(LayoutRes.dialog_playback_speed, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        UiAnimations.applyDialogBackground(dialog, view);
        ViewGroup group = view.findViewById(IdRes.speed_options);
        ChoiceGroup choiceGroup = new ChoiceGroup(group);
        for (PlaybackSpeed option : speeds) {
            choiceGroup.addOption(String.valueOf(option.getPercent()), option.getLabel(), new TrashSpeedSelectAction(option, this, dialog));
        }
        choiceGroup.select(String.valueOf(speed.getPercent()));
    }

    /**
     * Waits 300 ms before applying, then closes the dialog either way. A failed apply keeps the
     * old speed and label, marks speed changes as unsupported in UserPrefs and tells the
     * user.
     */
    public static final void confirmSpeed(TrashPlayActivity activity, AlertDialog dialog, PlaybackSpeed speed) {
        DeviceUtils.runDelayed(300L, () -> {
            if (activity.applySpeed(speed)) {
                activity.speed = speed;
                activity.control.nameText.setText(speed.getLabel());
            } else {
                UserPrefs.INSTANCE.setSpeedFailed(true);
                ContextMessages.showMessageDefault(activity, StringRes.speed_not_supported, false, 2, null);
            }
            dialog.dismiss();
            return Unit.INSTANCE;
        });
    }

    /**
     * With no player it returns true and changes nothing; startPlayback applies the stored speed
     * later. The rate is the percent divided by 100, so a getPercent of 150 gives 1.5f. Only an
     * exception from the playback params yields false.
     */
    private final boolean applySpeed(PlaybackSpeed speed) {
        MediaPlayer player = this.player;
        if (player == null) {
            return true;
        }
        try {
            if (player.isPlaying()) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) speed.getPercent() / 100));
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.instance.log(e);
            return false;
        }
    }

    /**
     * Runs when the prepareAsync from startPlayback finishes: playback begins here, and the list
     * is refreshed so the rows are rebound while the player is playing.
     */
    public static final void onPlayerPrepared(TrashPlayActivity activity, MediaPlayer player) {
        player.start();
        activity.refreshList();
    }

    /**
     * Releases the player and clears the window flag that prepareAt and startPlayback add; with
     * the player gone, the next toggle builds a new one.
     */
    private final void stopPlayback() {
        control.iconTwo.setImageResource(DrawableRes.ic_play);
        releasePlayer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs after next or previous has changed currentTrash. A paused player is discarded and
     * paused cleared; a playing one is released, and startPlayback builds a new player for the new
     * trash. The slider and time text then go to zero. If no player remains, nothing plays and
     * autoPlay has no effect. After a LIST-mode completion the finished player still exists and is
     * neither playing nor paused, so with autoPlay true it is replaced by a new one that starts
     * once prepared.
     */
    private final void resetPlayer(boolean autoPlay) {
        if (paused) {
            paused = false;
            stopPlayback();
        }
        MediaPlayer player = this.player;
        if (player != null && player.isPlaying()) {
            stopPlayback();
            startPlayback();
        }
        UiAnimations.setSliderValueInt(control.slider, 0);
        updateButtons(0);
        control.primaryText.setText(getString(StringRes.time_zero));
        MediaPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        if (currentPlayer.isPlaying()) {
            stopPlayback();
            startPlayback();
        } else if (paused) {
            stopPlayback();
        } else if (autoPlay) {
            stopPlayback();
            startPlayback();
        }
    }

    /**
     * Copies trashList into the adapter, then posts resizeList to the holder so the height is
     * computed on a later turn of the UI thread.
     */
    private final void updateList() {
        listAdapter.submit(trashList);
        control.playbackListHolder.post(() -> resizeList(this));
    }

    /**
     * Lets OpenTrashAction reach the adapter.
     */
    public static final TrashListAdapter getListAdapter(TrashPlayActivity activity) {
        return activity.listAdapter;
    }

    /**
     * Sizes the list holder from the item count, capped at 6.5 rows in portrait or 4.5 in
     * landscape. With item height h and 3 items the holder is 3h and scrollbars fade. With 10
     * items in portrait it is clamped to 6.5h and fading is turned off, so the scrollbar stays
     * visible.
     */
    public static final void resizeList(TrashPlayActivity activity) {
        float itemHeight = DeviceUtils.getDimension(activity, DimenRes.playback_list_item_height);
        float maxHeight = (activity.isSplitScreen() ? 4.5F : 6.5F) * itemHeight;
        float listHeight = itemHeight * activity.trashList.size();
        ViewExtensionsKt.setHeightDp(activity.control.playbackListHolder, Math.min(listHeight, maxHeight));
        activity.control.recyclerView.setScrollbarFadingEnabled(listHeight < maxHeight);
    }

    /**
     * Recomputes rewind/forward and previous/next state for a position; runs on every 100 ms tick
     * as well as after seeks. Skipping needs a full 5000 ms of room. With a 12000 ms trash,
     * position 3000 disables rewind and enables forward (3000 ≤ 7000), and position 8000 enables
     * rewind and disables forward. A trash of 5000 ms or less disables both. With one trash or
     * fewer, previous and next only show a message.
     */
    private final void updateButtons(int position) {
        Trash trash = this.currentTrash;
        if (trash == null) {
            return;
        }
        long duration = trash.getDuration();
        long step = 5000;
        if (duration <= step) {
            updateSkipButtons(this, false, false);
        } else {
            updateSkipButtons(this, position >= 5000, position <= trash.getDuration() - step);
        }
        if (trashList.size() > 1) {
            ViewExtensionsKt.setOnSafeClickListener(control.playbackControlPreviousButton, () -> {
                playPreviousTrashDefault(this, false, 1, null);
                return Unit.INSTANCE;
            });
            UiAnimations.tintIconActive(control.iconFour);
            ViewExtensionsKt.setOnSafeClickListener(control.playbackControlNextButton, () -> {
                playNextTrashDefault(this, false, 1, null);
                return Unit.INSTANCE;
            });
            UiAnimations.tintIconActive(control.iconThree);
        } else {
            ViewExtensionsKt.setOnSafeClickListener(control.playbackControlPreviousButton, () -> {
                showMessage(StringRes.single_trash_only, true);
                return Unit.INSTANCE;
            });
            UiAnimations.tintIconNormal(control.iconFour);
            ViewExtensionsKt.setOnSafeClickListener(control.playbackControlNextButton, () -> {
                showMessage(StringRes.single_trash_only, true);
                return Unit.INSTANCE;
            });
            UiAnimations.tintIconNormal(control.iconThree);
        }
    }

    /**
     * Replaces each skip section's click listener instead of disabling it, so a blocked button
     * still answers with a message, and tints its icon to match.
     */
    public static final void updateSkipButtons(TrashPlayActivity activity, boolean rewindEnabled, boolean forwardEnabled) {
        if (rewindEnabled) {
            activity.control.sectionSeven.setOnClickListener(view -> onRewindEnabledClick(activity, view));
            UiAnimations.tintIconActive(activity.control.iconSix);
        } else {
            activity.control.sectionSeven.setOnClickListener(view -> onRewindBlockedClick(activity, view));
            UiAnimations.tintIconNormal(activity.control.iconSix);
        }
        if (forwardEnabled) {
            activity.control.sectionOne.setOnClickListener(view -> onForwardEnabledClick(activity, view));
            UiAnimations.tintIconActive(activity.control.iconOne);
        } else {
            activity.control.sectionOne.setOnClickListener(view -> onForwardBlockedClick(activity, view));
            UiAnimations.tintIconNormal(activity.control.iconOne);
        }
    }

    public static final void onRewindEnabledClick(TrashPlayActivity activity, View view) {
        activity.rewind();
    }

    /**
     * This bridge, like setTrash and switchTrashStatic, lets the separate action classes call into
     * the activity.
     */
    public static final void dismissMenu(TrashPlayActivity activity) {
        activity.hideListMenu();
    }

    public static final void onRewindBlockedClick(TrashPlayActivity activity, View view) {
        activity.showMessage(StringRes.rewind_unavailable, true);
    }

    public static final void onForwardEnabledClick(TrashPlayActivity activity, View view) {
        activity.forward();
    }

    public static final void onForwardBlockedClick(TrashPlayActivity activity, View view) {
        activity.showMessage(StringRes.forward_unavailable, true);
    }

    public static final void setTrash(TrashPlayActivity activity, Trash trash) {
        activity.currentTrash = trash;
    }

    public static final void switchTrashStatic(TrashPlayActivity activity, Trash trash) {
        activity.switchTrash(trash);
    }

    /**
     * Stops the timer first so no further ticks are scheduled against a player being released. The
     * field is then nulled, so every later check treats playback as not started.
     */
    private final void releasePlayer() {
        progressTimer.stop();
        MediaPlayer player = this.player;
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
        }
        this.player = null;
    }

    /**
     * Seeks ahead 5000 ms only while the target is still before the end. In a 12000 ms trash, 6500
     * moves to 11500, but 7500 stays put because 12500 is past the end. Without a player it
     * prepares one at 5000 ms without playing.
     */
    private final void forward() {
        Trash trash = this.currentTrash;
        if (trash == null) {
            return;
        }
        MediaPlayer player = this.player;
        if (player == null) {
            prepareAt(5000);
        } else {
            // step forward five seconds
            int position = player.getCurrentPosition() + 5000;
            long target = position;
            if (target < trash.getDuration()) {
                player.seekTo(position);
                UiAnimations.setSliderValueInt(control.slider, position);
                control.primaryText.setText(CategoryLabels.formatDuration(target));
                updateButtons(position);
            }
        }
    }

    /**
     * Returns at once when the menu is already hidden, so back presses, body taps and item picks
     * can all call it.
     */
    private final void hideListMenu() {
        if (!listMenuShown) {
            return;
        }
        listMenuShown = false;
        ViewExtensionsKt.hide(control.playbackMask);
        ViewExtensionsKt.hide(control.cardView);
    }

    /**
     * Dispatches on playMode when a player reaches its end. NONE releases the player and returns
     * the UI to zero. SINGLE returns the UI to zero and calls start on the same player again. LIST
     * moves on through playNextTrash(true). The list is refreshed in every case.
     */
    public static final void onPlaybackCompleted(TrashPlayActivity activity, MediaPlayer player) {
        switch (activity.playMode) {
            case NONE:
                activity.stopPlayback();
                UiAnimations.setSliderValueInt(activity.control.slider, 0);
                activity.updateButtons(0);
                activity.control.primaryText.setText(activity.getString(StringRes.time_zero));
                break;
            case LIST:
                activity.playNextTrash(true);
                break;
            case SINGLE:
                UiAnimations.setSliderValueInt(activity.control.slider, 0);
                activity.updateButtons(0);
                activity.control.primaryText.setText(activity.getString(StringRes.time_zero));
                MediaPlayer currentPlayer = activity.player;
                if (currentPlayer != null) {
                    currentPlayer.start();
                }
                break;
            default:
                break;
        }
        activity.refreshList();
    }

    /**
     * Mirror of playNextTrash going backwards; from index 0 it takes the last item of the list.
     * The previous button passes false through playPreviousTrashDefault.
     */
    public final void playPreviousTrash(boolean autoPlay) {
        Trash current = this.currentTrash;
        if (!this.trashList.isEmpty() && current != null) {
            MediaPlayer player = this.player;
            if (player != null) {
                player.seekTo(0);
            }
            int index = this.trashList.indexOf(current);
            Trash previous;
            if (index == 0) {
                // wrap around to the last item
                previous = CollectionsKt.last(this.trashList);
            } else {
                previous = this.trashList.get(index - 1);
            }
            Trash trash = this.currentTrash = previous;
            Slider slider = control.slider;
            UiAnimations.setSliderValueToLong(slider, trash.getDuration());
            UiAnimations.setSliderValueInt(slider, 0);
            bindTrashInfo();
            resetPlayer(autoPlay);
            return;
        }
        Analytics.instance.logIssue("illegal_switch_status");
    }

    /**
     * Does nothing when no trash is loaded. Otherwise it closes the list menu and asks for
     * confirmation; confirming runs RestoreConfirmAction with the trash captured now, which
     * performs the restore.
     */
    public final void confirmRestore() {
        Trash trash = this.currentTrash;
        if (trash == null) {
            return;
        }
        hideListMenu();
        ConfirmDialogBuilder.setCancelButton$default(new ConfirmDialogBuilder(this).setTitle(StringRes.restore_title).setMessage(StringRes.restore_message).setConfirmButton(StringRes.restore_confirm, new RestoreConfirmAction(trash, this)), StringRes.cancel, null, 2,
                null).show();
    }

    /**
     * Resubmitting also reposts resizeList, so the row cap is recomputed through isSplitScreen.
     */
    @Override
    public void setWindowMode(LayoutMode mode) {
        super.setWindowMode(mode);
        updateList();
    }

    /**
     * Builds and asynchronously prepares a player only when none exists; onPlayerPrepared starts
     * it. The current speed is set on the new player and the timer started, and its ticks wait
     * until playback runs. An existing player is left untouched apart from the icon. With no trash
     * or a missing file it logs db_record_missing or file_missing_playback and closes the screen.
     */
    public final void startPlayback() {
        Trash trash = this.currentTrash;
        if (trash != null && FileChecksKt.trashFileExists(trash)) {
            control.iconTwo.setImageResource(DrawableRes.ic_pause);
            MediaPlayer mediaPlayer = null;
            try {
                if (player == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setDataSource(trash.getPath());
                    mediaPlayer.setOnPreparedListener(prepared -> onPlayerPrepared(this, prepared));
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnCompletionListener(completionListener);
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed((float) speed.getPercent() / 100));
                    player = mediaPlayer;
                    progressTimer.start();
                }
            } catch (Exception e) {
                // A player that failed before it was stored is released here.
                if (mediaPlayer != null && mediaPlayer != player) {
                    mediaPlayer.release();
                }
                ContextMessages.showMessageDefault(this, StringRes.playback_failed, false, 2, null);
                Analytics.instance.logIssue("start_playing_failure");
                ErrorLogger.instance.log(e);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        Analytics.instance.logIssue(trash == null ? "db_record_missing" : "file_missing_playback");
        finish();
    }

    /**
     * Always plays the chosen trash from zero: stopPlayback releases the old player and
     * startPlayback builds a new one, whatever playMode or paused say.
     */
    public final void switchTrash(Trash trash) {
        if (paused) {
            paused = false;
        }
        MediaPlayer player = this.player;
        if (player != null) {
            player.seekTo(0);
        }
        UiAnimations.setSliderValueToLong(control.slider, trash.getDuration());
        UiAnimations.setSliderValueInt(control.slider, 0);
        control.primaryText.setText(getString(StringRes.time_zero));
        bindTrashInfo();
        stopPlayback();
        startPlayback();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // binding and control are assigned before anything else because setupViews and the delayed
        // start from loadTrash both use them.
        super.onCreate(bundle);
        TrashCardScrollBinding activityBinding = TrashCardScrollBinding.inflate(getLayoutInflater());
        setContentView(activityBinding.getRoot());
        binding = activityBinding;
        DetailPanelBinding controlBinding = DetailPanelBinding.bind(activityBinding.getRoot());
        control = controlBinding;
        applyTheme(Theme.DARK, ColorRes.playback_status_bar);
        loadTrash();
        setupViews();
        Analytics.instance.logEvent("trash_listen");
    }

    @Override
    public void onDestroy() {
        // Releasing the player also stops the timer before the activity is torn down.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onNavigateBack() {
        // An open list menu takes the back press; a second press leaves.
        if (listMenuShown) {
            hideListMenu();
        } else {
            super.onNavigateBack();
        }
    }

    public static final class Companion {
        public Companion() {}
    }

    /**
     * Drives progress updates: a java.util.Timer fires on its own thread every 100 ms and each
     * update is posted to the UI thread.
     */
    public final class PlaybackTimer {
        public Timer timer;

        /**
         * Runs on the UI thread. Caps the position at the slider maximum, so a player position
         * past the stored duration cannot exceed the slider, and moves the slider forward only.
         * Exceptions, such as from a player released after the update was posted, are dropped.
         */
        public static final void updateProgress(MediaPlayer player, TrashPlayActivity activity) {
            try {
                int currentPosition = player.getCurrentPosition();
                int position = Math.min(currentPosition, (int) activity.control.slider.getValueTo());
                if (activity.control.slider.getValue() < position) {
                    UiAnimations.setSliderValueInt(activity.control.slider, position);
                }
                activity.updateButtons(position);
                activity.control.primaryText.setText(CategoryLabels.formatDuration(position));
            } catch (Exception ignored) {
            }
        }

        /**
         * Calling stop first means repeated starts never leave two timers running; the first tick
         * runs immediately.
         */
        public final void start() {
            stop();
            (timer = new Timer()).scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    PlaybackTimer.this.tick();
                }
            }, 0L, 100L);
        }

        /**
         * Calling it with no timer does nothing.
         */
        public final void stop() {
            Timer current = timer;
            if (current != null) {
                current.cancel();
                current.purge();
            }
            timer = null;
        }

        /**
         * Runs on the timer thread and reads the player field there; nothing is posted while the
         * player is absent or not playing, such as during async preparation or while paused.
         */
        public final void tick() {
            MediaPlayer player = TrashPlayActivity.this.player;
            if (player == null) {
                return;
            }
            try {
                if (!player.isPlaying()) {
                    return;
                }
            } catch (IllegalStateException released) {
                // The UI thread released this player after the field was read.
                return;
            }
            TrashPlayActivity activity = TrashPlayActivity.this;
            activity.runOnUiThread(() -> updateProgress(player, activity));
        }
    }

    /**
     * Adapter over its own copy of the trash list: onCreateViewHolder creates rows from
     * item_playback_trash, getItemCount reports the item count and onBindViewHolder delegates to bindHolder.
     */
    public final class TrashListAdapter extends RecyclerView.Adapter {
        /**
         * A CopyOnWriteArrayList, so submit's clear and addAll do not disturb an iteration already
         * in progress.
         */
        public CopyOnWriteArrayList<Trash> items = new CopyOnWriteArrayList<>();

        /**
         * Skips positions beyond the list and marks the final row so its divider is hidden.
         */
        public void bindHolder(TrashViewHolder holder, int position) {
            if (position >= items.size()) {
                return;
            }
            Trash trash = items.get(position);
            holder.bind(trash, position == items.size() - 1);
        }

        @Override
        public TrashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_playback_trash, parent, false);
            return new TrashViewHolder(view);
        }

        /**
         * Replaces the contents wholesale and logs any exception raised by notifyDataSetChanged instead of throwing
         * it.
         */
        public final void submit(List<Trash> items) {
            this.items.clear();
            this.items.addAll(items);
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                ErrorLogger.instance.log(e);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TrashViewHolder) holder, position);
        }

        /**
         * Returns -1 for a null or absent trash, which refreshList treats as nothing to pass on.
         */
        public final int indexOf(Trash trash) {
            return trash == null ? -1 : items.indexOf(trash);
        }
    }

    public final class TrashViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public TrashViewHolder(View view) {
            super(view);
            this.view = view;
        }

        private final View find(int id) {
            return view.findViewById(id);
        }

        /**
         * Highlights the row whose id matches currentTrash according to Intrinsics.areEqual and shows the
         * playing animation only on that row. It plays or pauses the animation depending on whether
         * the player is playing. Clicking the row runs OpenTrashAction for this trash.
         */
        public final void bind(Trash trash, boolean last) {
            Trash current = TrashPlayActivity.this.currentTrash;
            boolean selected = Intrinsics.areEqual(current != null ? current.getId() : null, trash.getId());
            ((TextView) find(IdRes.trash_name)).setText(trash.getName());
            ViewExtensionsKt.setTextColorRes((TextView) find(IdRes.trash_name), selected ? ColorRes.text_selected : ColorRes.text_normal);
            LottieAnimationView animation = (LottieAnimationView) find(IdRes.trash_playing);
            animation.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            MediaPlayer player = TrashPlayActivity.this.player;
            if (player != null && player.isPlaying()) {
                animation.playAnimation();
            } else {
                animation.pauseAnimation();
            }
            find(IdRes.trash_divider).setVisibility(last ? View.GONE : View.VISIBLE);
            // Set on every bind, replacing the previous listener, so a recycled row always opens
            // the trash it shows now.
            ViewExtensionsKt.setOnDelayClickListener(find(IdRes.trash_item), 160L, new OpenTrashAction(TrashPlayActivity.this, trash));
        }
    }
}
