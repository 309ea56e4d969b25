/*
 * Plays one record with MediaPlayer inside a list built from the caller's category, keyword and
 * sort. From this screen the user can step through the list, seek, skip by 5 s, set repeat mode
 * and speed, and rename, delete, move, share, export or edit the record. onCreate runs
 * readIntentArgs to resolve the record and list, then setupViews to wire the controls, and
 * bindRecordInfo fills the details. The record, records, player and paused fields are shared by
 * every method. ProgressTimer polls the player every 100 ms off the UI thread and posts position
 * updates, and updateSeekUi re-binds the skip and previous/next listeners on each update. The
 * nested callback classes hold the activity and change its private state directly.
 */
package com.mivelor.voicerecorder.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.slider.Slider
import com.mivelor.audioeditor.RingdroidEditActivity
import com.mivelor.lib.common.app.Transitions
import com.mivelor.voicerecorder.RecorderApp
import com.mivelor.voicerecorder.bindDialogView
import com.mivelor.voicerecorder.categoryLabel
import com.mivelor.voicerecorder.core.RecorderController
import com.mivelor.voicerecorder.core.RecorderService
import com.mivelor.voicerecorder.data.model.Category
import com.mivelor.voicerecorder.data.model.Record
import com.mivelor.voicerecorder.formatDate
import com.mivelor.voicerecorder.formatSize
import com.mivelor.voicerecorder.formatTime
import com.mivelor.voicerecorder.markDisabled
import com.mivelor.voicerecorder.markEnabled
import com.mivelor.voicerecorder.setMax
import com.mivelor.voicerecorder.setValueSafe
import app.activity.ThemedActivity
import common.ColorRes
import common.DrawableRes
import common.DimenRes
import common.IdRes
import common.IntegerRes
import app.LayoutMode
import common.LayoutRes
import app.PlaybackSpeed
import common.RepeatMode
import records.SortOrder
import records.SortType
import common.StringRes
import app.binding.CardScrollBinding
import app.binding.DetailPanelBinding
import app.binding.QuadRowBinding
import app.dialog.ActionPopup
import app.dialog.ChoiceGroup
import app.dialog.ConfirmDialogBuilder
import app.dialog.FolderPickerDialog
import events.PlaybackClosedEvent
import events.RecordEvent
import export.ActionDialog
import export.RecordExporter
import app.storage.FileChecksKt
import prefs.AppPrefs
import prefs.UserPrefs
import app.util.Theme
import app.util.getDimension
import app.util.TransitionHelper
import app.util.hide
import app.util.postEvent
import app.util.runDelayed
import app.util.setHeightDp
import app.util.setOnDelayClickListener
import app.util.setOnSafeClickListener
import app.util.setTextColorRes
import app.util.show
import ads.listeners.SimpleTextWatcher
import ads2.AdController
import app.storage.FileStorage
import app.storage.TrashManager
import com.mivelor.voicerecorder.CategoryLabels
import events.DataChangedEvent
import analytics.Analytics
import analytics.ErrorReporter
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

/**
 * The adapter redraws the whole list with notifyDataSetChanged whenever the current record or
 * playing state changes.
 */
@SuppressLint ("NotifyDataSetChanged")
/**
 * readIntentArgs may call finish(), but onCreate still runs setupViews. bindRecordInfo and
 * updateSeekUi return early while record is null.
 */
class PlaybackActivity : ThemedActivity () {

    private lateinit var binding: CardScrollBinding

    // menuBinding and controlBinding bind to the same root view as binding, so all three refer to
    // one view hierarchy.
    private lateinit var menuBinding: QuadRowBinding

    private lateinit var controlBinding: DetailPanelBinding

    private val adController = AdController()

    // Null means no player exists. forward, rewind and slider changes then create one with
    // playFrom, and togglePlayback creates one with startPlayback. releasePlayer is the only place
    // that sets it back to null.
    private var player: MediaPlayer? = null

    // Set only by pausePlayback. restartPlayback and onRecordSelected clear it, and
    // restartPlayback reads it to release a paused player when the record changes.
    private var paused: Boolean = false

    private var deleteDialog: AlertDialog? = null

    private var renameDialog: AlertDialog? = null

    private var moveDialog: FolderPickerDialog? = null

    // Guards showListMenu and hideListMenu so repeated calls do nothing. It also makes the first
    // back press and root taps close the list panel.
    private var listMenuVisible: Boolean = false

    // Parsed with String?.toBoolean(), so only a case-insensitive "true" gives true and a missing
    // extra gives false. Decides whether delete and rename also log the card events.
    private var fromRecording: Boolean = false
    // A snapshot of the store query for the current filters. playNext and playPrevious navigate by
    // index in it. It is reloaded after an edit save and after a folder move.
    private val records = mutableListOf<Record>()

    // When a destination is picked, the shared exporter is cleared, loaded with only the current
    // record and given the folder, then the action dialog is shown. With no current record nothing
    // happens.
    private val exportLauncher = registerUriPicker { destFolder ->
        val record = record ?: return@registerUriPicker
        RecorderApp.getExporter().apply {
            clear()
            add(record)
            setDestination(destFolder)
        }
        ActionDialog(this, ActionHandler(this)).show(this)
    }

    private var record: Record? = null

    private var category: Category? = null

    private var keyword: String = ""

    // Defaults from the preferences; readIntentArgs overwrites them from the intent when it
    // carries valid enum names.
    private var sortType: SortType = AppPrefs.INSTANCE.recordListSort
    private var sortOrder: SortOrder = AppPrefs.INSTANCE.recordListOrder

    private val progressTimer = ProgressTimer()
    // Cycled by toggleRepeatMode in the order NONE, SINGLE, LIST, then back to NONE. Read by
    // onPlaybackCompleted.
    private var repeatMode: RepeatMode = RepeatMode.NONE

    // The order here is the order of the options in the speed dialog.
    private val speedOptions = listOf(
        PlaybackSpeed.X025,
        PlaybackSpeed.X050,
        PlaybackSpeed.X075,
        PlaybackSpeed.X100,
        PlaybackSpeed.X125,
        PlaybackSpeed.X150,
        PlaybackSpeed.X200,
        PlaybackSpeed.X300
    )
    // Applied when startPlayback creates a player and again in resumePlayback. It changes only
    // through applyDialogResult, and only when canApplySpeed succeeds.
    private var playbackSpeed: PlaybackSpeed = PlaybackSpeed.X100

    private val adapter = PlaybackListAdapter()
    private val layoutManager = LinearLayoutManager (this)

    private val sliderChangeListener = Slider.OnChangeListener { _, value, fromUser ->
        onSliderChanged(value, fromUser)
    }

    // Dragging stops the progress timer so ticks do not move the thumb under the finger. Releasing
    // seeks to the final value and restarts the timer. With no player, both callbacks return at
    // once.
    private val sliderTouchListener = object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch (slider: Slider) {
            if (player == null) return
            progressTimer.stop ()
        }

        override fun onStopTrackingTouch (slider: Slider) {
            val player = player ?: return
            Analytics.logAction("playback_drag")
            player.seekTo(slider.value.toInt())
            controlBinding.primaryText.text =
                slider.value
                    .toLong()
                    .formatTime()
            progressTimer.start()
        }
    }

    private val completionListener = MediaPlayer.OnCompletionListener {
        onPlaybackCompleted()
    }

    // In NONE mode the player is released and the UI reset. In LIST mode playback moves on with
    // autoPlay = true, so "playback_next" is not logged for automatic advances. In SINGLE mode the
    // same player is started again, which MediaPlayer plays from the beginning after completion.
    private fun onPlaybackCompleted() {
        when (repeatMode) {
            RepeatMode.NONE -> {
                resetPlayUi ()
                controlBinding.slider.setValueSafe(0)
                updateSeekUi(0)
                controlBinding.primaryText.text =
                    getString (StringRes.zeroTime)
            }
            RepeatMode.LIST -> {
                playNext(true)
            }
            RepeatMode.SINGLE -> {
                controlBinding.slider.setValueSafe(0)
                updateSeekUi(0)
                controlBinding.primaryText.text =
                    getString (StringRes.zeroTime)
                player?.start()
            }
        }
        // Runs after every completion so the list rows pick up the new record and playing state.
        scrollToCurrent()
    }

    private fun onSliderChanged (
        value: Float,
        fromUser: Boolean,
    ) {
        // Programmatic setValueSafe calls from ticks and resets arrive with fromUser false and are
        // ignored here, so they never feed back into seeking.
        if (!fromUser) return
        val player = player
        val pos = value.toInt()
        if (player == null) {
            // With no player, a user drag creates a prepared player at the chosen position that is
            // not started.
            playFrom(pos)
        } else {
            player.seekTo(pos)
            updateSeekUi(pos)
            controlBinding.primaryText.text =
                pos
                    .toLong()
                    .formatTime()
        }
    }

    companion object {

        /**
         * The badge is hidden at 0 and switches to the limit colour once count reaches max. For
         * example, with max 50 and count 50 it shows "50" in badgeLimit.
         */
        fun bindCountBadge(view: View, max: Int, count: Int) {
            view.findViewById<TextView>(IdRes.nameCount).apply {
                if (count > 0) {
                    show()
                } else {
                    hide()
                }
                text = count.toString()
                setTextColorRes(
                    if (count >= max) ColorRes.badgeLimit else ColorRes.badgeNormal,
                )
            }
        }
    }

    private fun showMoveDialog () {
        val record = record ?: return
        val parent = record.categoryLabel()
        // The record's current category label is passed as the starting folder. FolderMoveHandler
        // compares the chosen folder against that label for logging.
        moveDialog = FolderPickerDialog (this, record.name, parent, true, FolderMoveHandler(record, this, parent))
    }

    // Fills the detail rows for the current record, sets the slider range to its duration,
    // refreshes the list and resets the skip and previous/next state for position 0. The slider
    // value and the time text are left to the callers.
    private fun bindRecordInfo () {
        val record = record ?: return

        controlBinding.detailFour.text =
            record.timestamp
                .formatDate()

        controlBinding.detailTwo.text =
            record.categoryLabel()

        controlBinding.detailThree.text =
            record.size
                .formatSize()

        controlBinding.detailOne.text =
            record.duration
                .formatTime()

        controlBinding.labelText.text = record.name

        controlBinding.slider.setMax(record.duration)

        controlBinding.secondaryText.text =
            record.duration
                .formatTime()

        refreshList()
        updateSeekUi(0)
    }

    private fun onRootTouch (v: View, event: MotionEvent): Boolean {
        if (listMenuVisible) {
            hideListMenu ()
            v.performClick()
        }
        // Returns false so the touch is not consumed and still reaches the views beneath.
        return false
    }

    private fun onEditClick () {
        val record = record ?: return

        // Playback is torn down and the UI reset to zero before the file is handed to the editor.
        resetPlayUi ()
        controlBinding.slider.setValueSafe(0)
        updateSeekUi(0)
        controlBinding.primaryText.text =
            getString (StringRes.zeroTime)

        val intent = Intent ().apply {
            setClass(this@PlaybackActivity, RingdroidEditActivity::class.java)
            // The editor receives the file path parsed as a Uri.
            data = Uri.parse(record.path)
            putExtra("arg_launch_from_v2", true)
        }
        // The result is handled in onActivityResult under the same request code
        startActivityForResult(intent, 9527)
        TransitionHelper.applyTransition(this, Transitions.Transition.SLIDE)
        Analytics.logEditor("start")
    }

    private fun onDeleteClick () {
        if (isInvalidState()) return
        val record = record ?: return
        hideListMenu ()
        // The dialog is kept in a field so hideSplitMenu can dismiss it when the window switches
        // to split mode.
        deleteDialog = ConfirmDialogBuilder(this)
            .setTitle(StringRes.delete)
            .setMessage(StringRes.deleteConfirmMessage)
            .setConfirmButton(StringRes.delete, DeleteRecord(record, this))
            .setNeutralButton(StringRes.cancel)
            .create()
    }

    private fun onExportClick () {
        // A throttled click does nothing. Otherwise the session flag is set before the folder
        // picker opens.
        if (RecorderApp.instance.isThrottled()) return
        RecorderApp.setSessionActive(true)
        exportLauncher.launch(RecordExporter.folderPickerInput())
        Analytics.logFeature("playback")
        Analytics.logAction("single_export")
    }

    fun forwardPlayback () {
        val record = record ?: return

        val player = player
        if (player == null) {
            // With no player, this prepares one at 5000 ms without starting it. A later play tap
            // then resumes from there.
            playFrom(5000)
        } else {
            Analytics.logAction("playback_forward")
            val to = player.currentPosition + 5000
            val max = record.duration

            // A forward skip that would reach or pass the end is dropped. For example, with
            // duration 60000 at 57000 the target is 62000, so no seek happens.
            if (to < max) {
                player.seekTo(to)
                controlBinding.slider.setValueSafe(to)
                controlBinding.primaryText.text =
                    to.toLong()
                        .formatTime()
                updateSeekUi(to)
            }
        }
    }

    private fun refreshList () {
        adapter.submitItems(records)
        // The height update is posted to the holder's queue, so it runs after this call returns.
        // It uses the records size at that moment.
        controlBinding.playbackListHolder.post {
            updateListHeight()
        }
    }

    private fun hideListMenu () {
        if (!listMenuVisible) return
        listMenuVisible = false

        controlBinding.playbackMask.hide()
        controlBinding.cardView.hide()
    }

    // The throttle check is skipped when force is true. That is the case for the delayed
    // auto-start in readIntentArgs. Button clicks pass false and are throttled.
    private fun togglePlayback (force: Boolean = false) {
        if (!force) {
            if (RecorderApp.instance.isThrottled()) return
        }

        // No player starts a new one. A playing player pauses. A paused player, or one prepared by
        // playFrom, resumes.
        val player = player
        if (player == null) {
            startPlayback ()
        } else if (player.isPlaying) {
            pausePlayback ()
        } else {
            resumePlayback ()
        }
    }

    // Wraps from the last record to the first. A current record not found in the list has index
    // -1, so the next record is records[0].
    fun playNext (autoPlay: Boolean = false) {
        val record = record

        if (records.isEmpty() || record == null) {
            Analytics.logError("illegal_switch_status")
            return
        }

        // The old player is moved to 0 before the switch. restartPlayback then decides whether a
        // new player is started for the next record.
        player?.seekTo(0)
        val index = records.indexOf(record)
        val next = try {
            if (index == records.lastIndex) {
                records.first()
            } else {
                records[index + 1]
            }
        } catch (e: Exception) {
            records.first()
        }
        this.record = next
        controlBinding.slider.setMax(next.duration)
        controlBinding.slider.setValueSafe(0)
        bindRecordInfo()

        restartPlayback (autoPlay)
        // An automatic advance from LIST repeat passes true and is not logged as a user action.
        if (!autoPlay) {
            Analytics.logAction("playback_next")
        }
    }

    fun toggleRepeatMode () {
        // The icon set in each branch shows the mode being switched to, not the one left.
        repeatMode =
            when (repeatMode) {
                RepeatMode.NONE -> {
                    controlBinding.iconFive.setImageResource(
                        DrawableRes.iconRepeatSingle,
                    )
                    RepeatMode.SINGLE
                }
                RepeatMode.LIST -> {
                    controlBinding.iconFive.setImageResource(
                        DrawableRes.iconRepeatNone,
                    )
                    RepeatMode.NONE
                }
                RepeatMode.SINGLE -> {
                    controlBinding.iconFive.setImageResource(
                        DrawableRes.iconRepeatList,
                    )
                    RepeatMode.LIST
                }
            }
        Analytics.logRepeat(repeatMode)
    }

    fun pausePlayback () {
        val player = player ?: return

        controlBinding.iconTwo.setImageResource(DrawableRes.iconPlay)

        // The timer is stopped before pausing, so no tick updates the UI from a paused player.
        progressTimer.stop ()
        player.pause()
        paused = true
        Analytics.logAction("playback_pause")
        scrollToCurrent ()
    }

    // Replaces any existing player with one prepared synchronously at pos but not started. It sets
    // no speed and starts no timer; resumePlayback does both when play is tapped. Returns without
    // change if the file is missing.
    fun playFrom (pos: Int) {
        val record = record ?: return

        if (!FileChecksKt.recordFileExists(record)) return

        releasePlayer ()
        player = MediaPlayer().apply {
            try {
                setDataSource(record.path)
                prepare ()
                seekTo(pos)

                setOnCompletionListener(completionListener)

                controlBinding.primaryText.text = pos.toLong().formatTime()
                controlBinding.slider.setValueSafe(pos)
                updateSeekUi(pos)
            } catch (e: Exception) {
                showMessage(StringRes.playbackFailed)
                ErrorReporter.report(e)
            }
        }
        // The keep-screen-on flag added here is cleared only in resetPlayUi.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    // Wraps from the first record to the last. A record not in the list has index -1, so
    // records[-2] throws and the catch falls back to records.first().
    private fun playPrevious () {
        val record = record

        if (records.isEmpty() || record == null) {
            Analytics.logError("illegal_switch_status")
            return
        }

        player?.seekTo(0)
        val index = records.indexOf(record)
        val previous = try {
            if (index == 0) {
                records.last()
            } else {
                records[index - 1]
            }
        } catch (e: Exception) {
            records.first()
        }
        this.record = previous
        controlBinding.slider.setMax(previous.duration)
        controlBinding.slider.setValueSafe(0)
        bindRecordInfo()

        // Always passes false, so a paused player is released and a playing one is replaced by a
        // new player for the previous record.
        restartPlayback (false)
        Analytics.logAction("playback_previous")
    }

    fun readIntentArgs () {
        try {
            // A missing or non-numeric id leaves record null; the parse exception is swallowed.
            intent.getStringExtra("arg_record_id")?.also {
                record = recorderStore.recordStore.findById(it.toLong ())
            }
        } catch (e: Exception) {}
        // Without a resolvable record the activity finishes. The methods that run after this check
        // for null.
        if (record == null) {
            finish()
            Analytics.logError("invalid_record_id")
            return
        }

        keyword = intent.getStringExtra("arg_current_keyword") ?: ""

        // A missing extra becomes valueOf(""), which throws. The catch gives null, and the
        // preference value is used instead. An unknown name falls back the same way.
        sortType = try {
            SortType.valueOf(intent.getStringExtra("arg_current_sort") ?: "")
        } catch (e: Exception) { null } ?: AppPrefs.INSTANCE.recordListSort

        sortOrder = try {
            SortOrder.valueOf(intent.getStringExtra("arg_current_order") ?: "")
        } catch (e: Exception) { null } ?: AppPrefs.INSTANCE.recordListOrder

        // The category lookup receives the raw extra, which may be null. A null category passes a
        // null name to the list query.
        category = recorderStore.categoryStore.findByName (intent.getStringExtra("arg_current_category"))
        records.clear()
        records.addAll(recorderStore.recordStore.list(category?.name, keyword, sortType, sortOrder))

        runCatching {
            fromRecording = intent.getStringExtra("arg_from_recording").toBoolean()
        }

        // Auto-start is skipped while RecorderService reports RECORDING. Otherwise play starts
        // after the 300 delay with force = true, so the click throttle does not block it.
        if (RecorderService.getState() == RecorderController.RecorderState.RECORDING) return
        runDelayed(300L) {
            togglePlayback(true)
        }
    }

    fun scrollToCurrent () {
        // Rebinding every row moves the active colour and the playing animation to the current
        // record. The scroll happens only when that record is in the adapter's list.
        adapter.notifyDataSetChanged()
        runCatching {
            val index = adapter.indexOfRecord(record)
            if (index > -1) {
                layoutManager.scrollToPosition(index)
            }
        }
    }

    private fun showRenameDialog () {
        if (isInvalidState()) return
        val record = record ?: return
        hideListMenu ()

        val dialogView =
            layoutInflater.inflate(LayoutRes.dialogRename, null)
        val dialog = AlertDialog.Builder(this)
            .setView (dialogView)
            .show()
        dialog.bindDialogView(dialogView)

        // Limits the name without its extension. The extension is kept separately and added back
        // on rename.
        val maxNameCount = resources.getInteger(IntegerRes.maxNameLength)
        val file = File(record.path)
        val extension = file.extension
        val baseName = file.nameWithoutExtension

        bindCountBadge(dialogView, maxNameCount, baseName.length)

        val nameView =
            dialogView.findViewById<EditText>(IdRes.nameInput)
        nameView.filters =
            arrayOf (
                InputFilter { source, start, end, dest, dstart, dend ->
                    if (source.isEmpty()) {
                        null
                    } else if (nameView.text.length >= maxNameCount) {
                        ""                  // Blocks input
                    } else if ("/\\".indexOf(source[source.length - 1]) > -1) {
                        source.subSequence(0, source.length - 1)    // Blocks illegal characters
                    } else {
                        null
                    }
                },
            )
        nameView.setText(baseName)
        // The watcher is added after setText, so filling in the old name neither changes the badge
        // nor makes the dialog non-cancelable.
        nameView.addTextChangedListener(CountingTextWatcher(dialog, dialogView, maxNameCount))

        val nameLineView =
            dialogView.findViewById<View>(IdRes.nameLine)
        nameView.setOnFocusChangeListener { _, hasFocus ->
            nameLineView.setBackgroundResource(
                if (hasFocus) DrawableRes.inputLineFocused else DrawableRes.inputLineNormal,
            )
        }

        // The keyboard is requested after the 300 delay, once the dialog is on screen. Failures
        // are only reported.
        runDelayed(300L) {
            try {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                nameView.requestFocus()
                imm.showSoftInput(nameView, InputMethodManager.SHOW_IMPLICIT)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        val cancelButton =
            dialogView.findViewById<View>(IdRes.cancelButton)
        cancelButton.setOnSafeClickListener(DismissDialog(dialog))

        val updateButton =
            dialogView.findViewById<View>(IdRes.confirmButton)
        updateButton.setOnSafeClickListener(RenameRecord(nameView, this, baseName, dialog, extension, record))

        // Kept so hideSplitMenu can dismiss it.
        renameDialog = dialog
    }

    override fun onActivityResult (returnCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(returnCode, resultCode, data)

        when (returnCode) {
            // The request code used in onEditClick.
            9527 -> {
                if (resultCode == RESULT_OK && data != null) {
                    Analytics.logEditor("save")

                    // The editor returns the cut duration in seconds. For example, 12.5 becomes
                    // 12500.0 ms, stored as 12500.
                    val newLen = data.getDoubleExtra("audio_editor_cut_duration", 0.0) * 1000
                    val path = data.data?.path ?: return
                    val newFile = File(path)

                    if (newFile.exists()) {
                        val name = newFile.name
                        val absolutePath = newFile.absolutePath
                        val size = newFile.length()
                        val timestamp = System.currentTimeMillis()
                        // The new record takes the current record's category and the current time.
                        // The list is reloaded, and the new record becomes the one shown.
                        val newRecord =
                            recorderStore.recordStore.createRecord(name, absolutePath, newLen.toLong(), size, timestamp, record?.category)

                        postEvent(RecordEvent(RecordEvent.ChangeType.CREATED, newRecord))

                        record = newRecord
                        records.clear()
                        records.addAll(recorderStore.recordStore.list(category?.name, keyword, sortType, sortOrder))
                        bindRecordInfo()
                    }
                } else {
                    // Any non-OK result, or OK with no data, is logged as a cancel.
                    Analytics.logEditor("cancel")
                }
            }
        }
    }

    override fun onCreate (savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CardScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)

        menuBinding = QuadRowBinding.bind(binding.root)
        controlBinding = DetailPanelBinding.bind(binding.root)

        applyTheme(
            Theme.DARK,
            ColorRes.statusBar,
        )

        // Must run before setupViews, which ends with bindRecordInfo and needs record and records.
        readIntentArgs()

        setupViews()

        AppPrefs.INSTANCE.incrementPlaybackCount()
    }

    override fun onDestroy () {
        // The player is released before the closed event is posted.
        releasePlayer ()
        postEvent(PlaybackClosedEvent())
        adController.release()
        super.onDestroy()
    }

    override fun onStart () {
        super.onStart()

        // The ad holder stays hidden in split screen or when ads are off. Otherwise it is attached
        // and the controller registered.
        if (isSplitScreen() || adController.isAdFree()) {
            binding.adHolder.hide()
        } else {
            binding.adHolder.let {
                it.show()
                adController.attach(it)
            }
            adController.register(this)
        }
    }

    fun setupList () {
        controlBinding.sectionTen.setOnSafeClickListener {
            showListMenu ()
        }
        controlBinding.playbackMask.setOnSafeClickListener {
            hideListMenu ()
        }

        controlBinding.recyclerView.also { rv ->
            rv.adapter = adapter
            rv.layoutManager = layoutManager
            rv.setHasFixedSize (false)
            // No item animator, so full-list refreshes redraw rows without change animations.
            rv.itemAnimator = null
        }
    }

    // The skip and previous/next listeners set here are replaced by updateSeekUi, which
    // bindRecordInfo calls at the end of this method.
    fun setupViews () {
        binding.body.setOnSafeClickListener {
            hideListMenu ()
        }
        binding.touchArea.setOnTouchListener { v, event ->
            onRootTouch(v, event)
        }

        binding.menuBack.setOnSafeClickListener {
            onNavigateBack()
        }

        menuBinding.menuDelete.setOnSafeClickListener {
            onDeleteClick ()
        }
        menuBinding.menuRename.setOnSafeClickListener {
            showRenameDialog ()
        }

        menuBinding.menuShare.setOnSafeClickListener {
            shareRecord()
        }

        // The Y offset is negated before it is passed to the popup.
        val offset =
            Point (
                getDimension(this, DimenRes.popupOffsetX).toInt(),
                -getDimension(this, DimenRes.popupOffsetY).toInt(),
            )
        ActionPopup.Builder(this)
            .anchor(menuBinding.menuMore)
            .gravity(Gravity.END)
            .offset(offset)
            .backgroundColor(ColorRes.popupBackground)
            .addAction (
                getString(StringRes.export),
                DrawableRes.iconExport,
                { onExportClick() },
            )
            .addAction (
                getString(StringRes.edit),
                DrawableRes.iconEdit,
                { onEditClick() },
            )
            .addAction (
                getString(StringRes.moveToFolder),
                DrawableRes.iconMove,
                {
                    showMoveDialog ()
                },
            )
            .onShown {
                // Opening the popup closes the list panel, so only one overlay is shown at a time.
                hideListMenu()
            }
            .build()

        controlBinding.slider.addOnChangeListener(sliderChangeListener)

        controlBinding.slider.addOnSliderTouchListener(sliderTouchListener)

        controlBinding.sectionSix.setOnClickListener {
            toggleRepeatMode()
        }
        // Matches the initial NONE mode.
        controlBinding.iconFive.setImageResource(DrawableRes.iconRepeatNone)

        controlBinding.sectionEight.setOnSafeClickListener {
            showSpeedDialog()
        }
        // Matches the initial X100 speed.
        controlBinding.nameText.setText(PlaybackSpeed.X100.label)

        controlBinding.iconTwo.setImageResource(DrawableRes.iconPlay)
        controlBinding.sectionTwo.setOnSafeClickListener {
            togglePlayback()
        }

        controlBinding.playbackControlPreviousButton.setOnSafeClickListener {
            playPrevious()
        }

        controlBinding.sectionSeven.setOnClickListener {
            rewindPlayback()
        }

        controlBinding.sectionOne.setOnClickListener {
            forwardPlayback()
        }

        controlBinding.playbackControlNextButton.setOnSafeClickListener {
            playNext()
        }

        setupList ()

        bindRecordInfo ()
    }

    override fun onNavigateBack () {
        // With the list panel open, back only closes the panel.
        if (listMenuVisible) {
            hideListMenu ()
        } else {
            super.onNavigateBack()
        }
    }

    private fun shareRecord () {
        val record = record ?: return
        // Nothing is shared when the file no longer exists.
        if (!FileChecksKt.recordFileExists(record)) return

        hideListMenu ()
        Analytics.logAction("single_share")
        try {
            val intent = Intent (Intent.ACTION_SEND)
            // The authority is the package name plus ".fileProvider"; it has to match the provider
            // declared for this app. Read permission is granted through the intent flag and on the
            // chooser.
            val uri =
                FileProvider.getUriForFile(
                    this,
                    "${packageName}.fileProvider",
                    File(record.path),
                )
            intent.setType("audio/*")
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION,
            )
            val shareIntent = Intent.createChooser(intent, getString(StringRes.shareTitle))
            TransitionHelper.grantUriPermissions(this, shareIntent, uri)
            startActivity(shareIntent)
        } catch (e: Exception) {
            ErrorReporter.report(e)
            showMessage(StringRes.shareFailed)
        }
    }

    private fun showListMenu () {
        if (listMenuVisible) return
        listMenuVisible = true

        controlBinding.playbackMask.show()
        controlBinding.cardView.show()
        Analytics.logAction("playback_list_show")
    }

    private fun showSpeedDialog () {
        val dialogView = layoutInflater.inflate(LayoutRes.dialogSpeed, null)
        val dialog =
            AlertDialog.Builder(this).setView(dialogView).show()
        dialog.bindDialogView(dialogView)

        val layout =
            dialogView.findViewById<ViewGroup>(IdRes.speedOptions)
        // Options are keyed by their percent as a string, so select() with the current percent
        // marks the active speed.
        val group = ChoiceGroup(layout)
        speedOptions.forEach { option ->
            group.addOption(option.percent.toString(), option.label, SpeedSelectAction(option, this, dialog))
        }
        group.select(playbackSpeed.percent.toString())
    }

    // With no player the speed is always accepted and takes effect when the next player is
    // created. A paused player gets it in resumePlayback.
    private fun canApplySpeed (speed: PlaybackSpeed): Boolean {
        // A percent of 150, for example, gives a factor of 1.5f.
        val player = player ?: return true

        return try {
            if (player.isPlaying) {
                player.playbackParams =
                    player.playbackParams
                        .setSpeed(speed.percent.toFloat() / 100)
            }
            true
        } catch (e: Exception) {
            ErrorReporter.report(e)
            // A failure is reported and returns false. The caller then keeps the old speed and
            // stores the failure flag.
            return false
        }
    }

    private fun applyDialogResult (dialog: AlertDialog, speed: PlaybackSpeed) {
        // Runs after the 300 delay. The dialog is dismissed and the speed logged whether or not
        // the change worked.
        runDelayed(300L) {
            if (canApplySpeed(speed)) {
                playbackSpeed = speed
                controlBinding.nameText.setText(speed.label)
            } else {
                UserPrefs.INSTANCE.setSpeedFailed(true)
                showMessage(StringRes.speedChangeFailed)
            }

            dialog.dismiss()
            Analytics.logSpeed(speed)
        }
    }

    fun startPlayback (
        fromResume: Boolean = false,
    ) {
        val record = record

        // A null record or a missing file closes the screen instead of playing. The log tag tells
        // the two cases apart.
        if (record == null || !FileChecksKt.recordFileExists(record)) {
            Analytics.logError(if (record == null) "db_record_missing" else "file_missing_playback")
            finish ()
            return
        }

        controlBinding.iconTwo.setImageResource(DrawableRes.iconPause)
        try {
            // Only a missing player is created. With an existing one, only the icon and the screen
            // flag change here.
            if (player == null) {
                player = MediaPlayer().apply {
                    isLooping = false
                    setDataSource(record.path)
                    setOnPreparedListener { player ->
                        onPlayerPrepared(player)
                    }
                    // Preparation is asynchronous, and onPlayerPrepared starts playback. The timer
                    // started below ticks right away but skips updates until isPlaying is true.
                    prepareAsync()

                    setOnCompletionListener(completionListener)

                    playbackParams =
                        playbackParams.setSpeed(playbackSpeed.percent.toFloat() / 100)
                }
                progressTimer.start()
                postEvent(RecordEvent(RecordEvent.ChangeType.PLAYED, record))
            }
        } catch (e: Exception) {
            showMessage(StringRes.playbackFailed)
            Analytics.logError("start_playing_failure")
            ErrorReporter.report(e)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Callers that switch records pass true so that only user starts log "playback_start".
        if (!fromResume) {
            Analytics.logAction(
                "playback_start",
            )
        }
    }

    private fun onPlayerPrepared (player: MediaPlayer) {
        // After starting, the rows are rebound so the active row's animation plays.
        player.start()
        scrollToCurrent()
    }

    fun resetPlayUi () {
        controlBinding.iconTwo.setImageResource(DrawableRes.iconPlay)
        // Releasing the player also stops the progress timer. The next play tap then goes through
        // startPlayback.
        releasePlayer ()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun resumePlayback () {
        val player = player ?: return

        controlBinding.iconTwo.setImageResource(DrawableRes.iconPause)

        progressTimer.start ()
        // A speed chosen while paused takes effect here.
        player.playbackParams = player.playbackParams.setSpeed(playbackSpeed.percent.toFloat() / 100)
        // The timer is restarted before start, and the tick waits for isPlaying, so the first
        // updates after resuming may be skipped.
        player.start()
        paused = false
        Analytics.logAction("playback_resume")
    }

    fun rewindPlayback () {
        val player = player
        if (player == null) {
            // With no player, this prepares one at 0 without starting it.
            playFrom(0)
        } else {
            Analytics.logAction("playback_rewind")
            // Clamped at 0. For example, at 3000 the target is max(0, -2000) = 0.
            val to = max(0, player.currentPosition - 5000)
            player.seekTo(to)
            controlBinding.slider.setValueSafe(to)
            controlBinding.primaryText.text =
                to.toLong()
                    .formatTime()
            updateSeekUi(to)
        }
    }

    // OpenRecordAction has already set record before this runs. The old player is released and a
    // new one started, with fromResume = true so no start action is logged.
    private fun onRecordSelected (record: Record) {
        if (paused) {
            paused = false
        }
        player?.seekTo(0)

        controlBinding.slider.apply {
            setMax(record.duration)
            setValueSafe(0)
        }
        controlBinding.primaryText.text = getString (StringRes.zeroTime)
        bindRecordInfo ()
        resetPlayUi ()
        startPlayback (true)
        Analytics.logAction("playback_list_select")
    }

    // A paused player is released, so the new record waits for a play tap. A playing player is
    // replaced by a started one. After a completion in LIST mode, the finished player is neither
    // playing nor paused, so fromResume = true replaces it with a started player for the next
    // record.
    fun restartPlayback (fromResume: Boolean, ) {
        if (paused) {
            paused = false
            resetPlayUi ()
        }
        val player = player
        if (player?.isPlaying == true) {
            resetPlayUi ()
            startPlayback (fromResume)
        }
        controlBinding.slider.setValueSafe(0)
        updateSeekUi(0)
        controlBinding.primaryText.text = getString (StringRes.zeroTime)
        // A null player means nothing was playing, or the pause branch released it. The reset
        // above is then all that is needed.
        val currentPlayer = this.player ?: return
        when {
            currentPlayer.isPlaying -> {
                resetPlayUi ()
                startPlayback (fromResume)
            }
            paused -> resetPlayUi ()
            fromResume -> {
                resetPlayUi ()
                startPlayback (true)
            }
        }
    }

    override fun setWindowMode (mode: LayoutMode) {
        super.setWindowMode(mode)

        when (mode) {
            // Single mode shows the more menu and attaches the ad. Split mode hides both and
            // closes the delete, rename and move dialogs.
            LayoutMode.SINGLE -> setupSingleMenu()

            LayoutMode.SPLIT -> hideSplitMenu()

            else -> {}
        }
        // The list height factor depends on split screen, so the height is recomputed on every
        // mode change.
        refreshList()
    }

    private fun setupSingleMenu() {
        menuBinding.menuMore.show()
        if (!adController.isAdFree()) {
            binding.adHolder.show()
            adController.attach(binding.adHolder)
        }
    }

    private fun hideSplitMenu() {
        menuBinding.menuMore.hide()
        deleteDialog?.dismiss()
        renameDialog?.dismiss()
        moveDialog?.dismiss()
        if (!adController.isAdFree()) {
            binding.adHolder.hide()
            adController.detach()
        }
    }

    // Called on every progress tick, so the listeners and icon states follow the position as it
    // changes.
    private fun updateSeekUi (pos: Int, ) {
        // Skipping is only offered when at least 5 seconds remain in that direction
        fun updateSkipButtons (canRewind: Boolean, canForward: Boolean) {
            if (canRewind) {
                controlBinding.sectionSeven.setOnClickListener {
                    rewindPlayback()
                }
                controlBinding.iconSix.markEnabled()
            } else {
                controlBinding.sectionSeven.setOnClickListener {
                    showMessage(StringRes.rewindUnavailable, true)
                }
                controlBinding.iconSix.markDisabled()
            }
            if (canForward) {
                controlBinding.sectionOne.setOnClickListener {
                    forwardPlayback()
                }
                controlBinding.iconOne.markEnabled()
            } else {
                controlBinding.sectionOne.setOnClickListener {
                    showMessage(StringRes.forwardUnavailable, true)
                }
                controlBinding.iconOne.markDisabled()
            }
        }

        val record = record ?: return

        val s5 = 5 * 1000L
        // Records of 5000 ms or less disable both directions. With duration 12000 at pos 3000,
        // rewind is off (3000 < 5000) and forward is on (3000 <= 7000).
        if (record.duration <= s5) {
            updateSkipButtons(
                false,
                false,
            )
        } else {
            updateSkipButtons(
                pos >= 5 * 1000,
                pos <= record.duration - s5,
            )
        }

        // Previous and next are offered only when the list has more than one record. Otherwise
        // they show a message.
        if (records.size > 1) {
            controlBinding.playbackControlPreviousButton.setOnSafeClickListener {
                playPrevious()
            }
            controlBinding.iconFour.markEnabled()
            controlBinding.playbackControlNextButton.setOnSafeClickListener {
                playNext()
            }
            controlBinding.iconThree.markEnabled()
        } else {
            controlBinding.playbackControlPreviousButton.setOnSafeClickListener {
                showMessage(StringRes.noOtherRecords,
                    true,
                )
            }
            controlBinding.iconFour.markDisabled()
            controlBinding.playbackControlNextButton.setOnSafeClickListener {
                showMessage(StringRes.noOtherRecords, true)
            }
            controlBinding.iconThree.markDisabled()
        }
    }

    private fun updateListHeight () {
        val itemHeight = getDimension(this, DimenRes.listItemHeight)
        val factor = if (isSplitScreen()) 4.5f else 6.5f
        // The list grows with its rows up to 6.5 rows, or 4.5 in split screen. For example, with
        // an item height of 56 and 3 records the real height is 168, which is below the maximum of
        // 364, so 168 is used.
        val maxHeight = itemHeight * factor
        val realHeight = itemHeight * records.size

        controlBinding.playbackListHolder.setHeightDp(
            min(realHeight, maxHeight),
        )

        // Scrollbar fading is enabled while every row fits.
        controlBinding.recyclerView.isScrollbarFadingEnabled = realHeight < maxHeight
    }

    fun releasePlayer () {
        // The timer is stopped first so no tick reads the player while it is being released.
        progressTimer.stop ()
        player?.let {
            it.stop()
            it.reset()
            it.release()
        }
        player = null
    }

    // Uses the activity's player and controlBinding. Each start() stops the previous Timer and
    // creates a new one, ticking with no initial delay and then every 100 ms on that Timer's own
    // thread.
    private inner class ProgressTimer {

        var timer: Timer? = null

        fun start () {
            stop()
            timer =
                Timer ().apply {
                    scheduleAtFixedRate(
                        object : TimerTask() {
                            override fun run() {
                                tick()
                            }
                        },
                        0,
                        100,
                    )
                }
        }

        fun stop () {
            timer?.let {
                it.cancel()
                it.purge()
            }
            timer = null
        }

        fun tick () {
            // Runs on the Timer thread. The player is read once so the value checked is the same
            // one passed to the UI update.
            val capturedPlayer = player ?: return

            // The UI thread may release this player after it was read; a released player throws.
            if (!(try { capturedPlayer.isPlaying } catch (released: IllegalStateException) { false })) return

            // View updates are posted to the UI thread.
            runOnUiThread {
                updateProgress(capturedPlayer, this@PlaybackActivity)
            }
        }

        private fun updateProgress (player: MediaPlayer, activity: PlaybackActivity, ) {
            try {
                val currentPos = player.currentPosition
                // The position is clamped to the slider's maximum. The thumb only moves forward
                // here; backward seeks set it directly elsewhere.
                val next = min(currentPos, controlBinding.slider.valueTo.toInt(), )
                if (controlBinding.slider.value < next) {
                    controlBinding.slider.setValueSafe(next)
                }
                activity.updateSeekUi(next)
                controlBinding.primaryText.text =
                    next
                        .toLong()
                        .formatTime()
            } catch (ignore: Exception) {}
        }
    }

    private inner class PlaybackListAdapter :
        RecyclerView.Adapter<RecordViewHolder>() {

        /**
         * Replaced as a whole by submitItems.
         */
        val items = CopyOnWriteArrayList<Record>()

        fun indexOfRecord (playing: Record?): Int {
            // A null record returns -1 without a lookup, which matches indexOf's not-found value.
            return items.indexOf(playing ?: return -1)
        }

        fun submitItems (list: List<Record>) {
            items.clear()
            items.addAll(list)
            try {
                notifyDataSetChanged()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        override fun getItemCount () = items.size

        override fun onBindViewHolder (holder: RecordViewHolder, i: Int) {
            if (i >= items.size) return
            // The last row gets no divider.
            holder.bind(items[i], i == items.size - 1)
        }

        override fun onCreateViewHolder (parent: ViewGroup, i: Int): RecordViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(LayoutRes.itemPlaybackRecord, parent, false)
            return RecordViewHolder(view)
        }
    }

    private inner class RecordViewHolder (val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind (record: Record, last: Boolean) {
            val currentRecord = this@PlaybackActivity.record
            // Rows are matched by id, so an updated copy of the current record still shows as
            // active.
            val active = currentRecord?.id == record.id
            findChildView<TextView>(IdRes.itemName).apply {
                text = record.name
                setTextColorRes(if (active) ColorRes.itemActive else ColorRes.itemInactive,)
            }
            findChildView<LottieAnimationView>(IdRes.playingAnimation).also {
                it.visibility = if (active) View.VISIBLE else View.INVISIBLE

                // Every row's animation follows the player state, but only the active row shows
                // it.
                if (player?.isPlaying == true) {
                    it.playAnimation()
                } else {
                    it.pauseAnimation()
                }
            }
            findChildView<View>(IdRes.itemDivider).visibility =
                if (last) View.GONE else View.VISIBLE
            // Selecting a row runs OpenRecordAction for that record.
            findChildView<View>(IdRes.itemClickArea).setOnDelayClickListener(listener = OpenRecordAction(this@PlaybackActivity, record))
        }

        fun <T : View> findChildView (id: Int): T = view.findViewById(id)
    }


    // Created per option in showSpeedDialog. Each instance carries its own speed and the dialog to
    // dismiss.
    class SpeedSelectAction(
        private val speed: PlaybackSpeed,
        private val activity: PlaybackActivity,
        private val dialog: AlertDialog
    ) : (String) -> Unit {
        /**
         * The entered text is not passed on; only the dialog and the speed are.
         */
        override fun invoke(text: String) {
            activity.applyDialogResult(
                dialog,
                speed
            )
        }
    }

    class OpenRecordAction(
        private val activity: PlaybackActivity,
        private val selectedRecord: Record
    ) : () -> Unit {
        override fun invoke() {
            // The record and highlight change at once. The playback switch and closing the panel
            // follow after the 320 delay.
            activity.record = selectedRecord
            activity.adapter.notifyDataSetChanged()
            runDelayed(
                320L,
                OpenRecordDelayedAction(
                    activity,
                    selectedRecord
                )
            )
        }

        class OpenRecordDelayedAction(
            private val activity: PlaybackActivity,
            private val selectedRecord: Record
        ) : () -> Unit {
            override fun invoke() {
                activity.onRecordSelected(selectedRecord)
                activity.hideListMenu()
            }
        }
    }

    class DeleteRecord(
        private val selectedRecord: Record,
        private val activity: PlaybackActivity
    ) : () -> Unit {
        override fun invoke() {
            // A single id is sent to the trash. DeleteConfirmed gets the outcome as a Boolean.
            TrashManager.INSTANCE.moveToTrash(
                setOf(selectedRecord.getId()),
                DeleteConfirmed(
                    activity,
                    selectedRecord
                )
            )
        }

        class DeleteConfirmed(
            private val activity: PlaybackActivity,
            private val selectedRecord: Record
        ) : (Boolean) -> Unit {
            override fun invoke(confirmed: Boolean) {
                if (confirmed) {
                    activity.showMessage(StringRes.deleted)
                    postEvent(
                        RecordEvent(
                            RecordEvent.ChangeType.DELETED,
                            selectedRecord
                        )
                    )
                    Analytics.logEvent("single_delete")
                    if (activity.fromRecording) {
                        Analytics.logCardEvent("recording_card_delete")
                    }
                    // On success the screen closes; onDestroy then releases the player and posts
                    // PlaybackClosedEvent.
                    activity.finish()
                } else {
                    activity.showMessage(StringRes.failed)
                }
            }
        }
    }

    class ActionHandler(private val activity: PlaybackActivity) : ActionDialog.ActionListener {
        override fun onAction(actionType: ActionDialog.ActionType) {
            // Only CANCEL shows a message, using the exporter's count. Every other action type is
            // ignored here.
            when (actionType) {
                ActionDialog.ActionType.CANCEL -> {
                    val exporter = RecorderApp.getExporter()
                    activity.showMessage(
                        activity.getString(
                            StringRes.cancelMessage, exporter.count.toString()
                        )
                    )
                }
                else -> {

                }
            }
        }
    }

    class FolderMoveHandler(
        private val selectedRecord: Record,
        private val activity: PlaybackActivity,
        private val fromFolder: String
    ) : (Boolean, String) -> Unit {
        /**
         * A move that did not happen changes nothing.
         */
        override fun invoke(moved: Boolean, chosen: String) {
            if (!moved) {
                return
            }
            // The detail row is updated only when the moved record is the one on screen.
            if (selectedRecord.getId() == activity.record?.getId()) {
                activity.controlBinding.detailTwo.setText(chosen)
            }
            activity.recorderStore
                .getRecordStore()
                .setCategory(
                    selectedRecord,
                    (if (chosen == CategoryLabels.label(Category.UNCATEGORIZED)) {
                        Category.UNCATEGORIZED.getName()
                    } else {
                        chosen
                    })!!
                )
            postEvent(
                DataChangedEvent(
                    DataChangedEvent.ChangeType.MOVED
                )
            )
            activity.showMessage(StringRes.moved)
            // The move is logged only when the folder actually changed.
            if (fromFolder != chosen) {
                Analytics.logEvent("single_folder_move")
            }
            activity.records.clear()
            activity.records.addAll(
                activity.recorderStore
                    .getRecordStore()
                    .list(
                        activity.category?.name,
                        activity.keyword,
                        activity.sortType,
                        activity.sortOrder
                    )
            )
            activity.refreshList()
            // The list may have changed size after the move, so previous/next availability is
            // recomputed at the current position.
            activity.updateSeekUi(activity.player?.currentPosition ?: 0)
        }
    }

    class CountingTextWatcher(
        private val dialog: AlertDialog,
        private val dialogView: View,
        private val maxCount: Int
    ) : SimpleTextWatcher {
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // From the first edit on, the dialog can no longer be cancelled with back or an
            // outside tap; only its buttons close it.
            dialog.setCancelable(false)
            bindCountBadge(
                dialogView,
                maxCount,
                charSequence?.length ?: 0
            )
        }
    }

    class DismissDialog(
        private val dialog: AlertDialog
    ) : () -> Unit {
        override fun invoke() {
            dialog.dismiss()
        }
    }

    class RenameRecord(
        private val nameView: EditText,
        private val activity: PlaybackActivity,
        private val oldName: String,
        private val dialog: AlertDialog,
        private val extension: String,
        private val selectedRecord: Record
    ) : () -> Unit {
        override fun invoke() {
            val name = nameView.text.toString().trim()
            // An empty name, after trimming, keeps the dialog open.
            if (name.isEmpty()) {
                activity.showMessage(StringRes.nameEmpty)
                return
            }
            // An unchanged name closes the dialog with the renamed message and leaves the file
            // alone.
            if (name == oldName) {
                dialog.dismiss()
                activity.showMessage(StringRes.renamed)
                return
            }
            val recordsDir = FileStorage.INSTANCE.getRecordsDir()
            if (recordsDir == null) {
                activity.showMessage(StringRes.failed)
                dialog.dismiss()
                Analytics.logFailure("storage_failure")
                return
            }
            val newFile =
                File(recordsDir, "$name.$extension")
            // An existing target keeps the dialog open so the user can pick another name.
            if (newFile.exists()) {
                activity.showMessage(StringRes.nameExists)
                return
            }
            var renamed = false
            try {
                if (File(selectedRecord.getPath()).renameTo(newFile)) {
                    renamed = true
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
            // Either renameTo returning false or an exception ends here with the dialog closed.
            if (!renamed) {
                activity.showMessage(StringRes.failed)
                dialog.dismiss()
                Analytics.logFailure("rename_failure")
                return
            }
            // Groups the name length into buckets of four characters
            val lengthTag: String = if (name.length > 32) {
                "33_and_over"
            } else {
                // For example, lengths 1 to 4 give n = 0 and "1_to_4", length 5 gives "5_to_8",
                // and length 32 gives "29_to_32".
                val n = Math.max(0, name.length - 1) / 4
                "" + (n * 4 + 1) + "_to_" + ((n + 1) * 4)
            }
            Analytics.logValue("rename_length_all")
            Analytics.logValue("rename_length_$lengthTag")
            Analytics.logEvent("rename")
            if (activity.fromRecording) {
                Analytics.logCardEvent("recording_card_rename")
            }
            // The stored name is the new file name with its extension. The path is the new
            // absolute path, and both are saved through update.
            selectedRecord.setName(newFile.name)
            selectedRecord.setPath(newFile.absolutePath)
            activity.recorderStore
                .getRecordStore().update(selectedRecord)
            activity.controlBinding.labelText.text = selectedRecord.getName()
            activity.refreshList()
            dialog.dismiss()
            postEvent(
                RecordEvent(
                    RecordEvent.ChangeType.RENAMED,
                    selectedRecord
                )
            )
            activity.showMessage(StringRes.renamed)
        }
    }
}
