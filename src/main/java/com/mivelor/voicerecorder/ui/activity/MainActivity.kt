/*
 * Runs the recorder's main screen: a two-page pager (record and list) with bottom tabs, a title
 * bar that switches between common, search and multi-choice modes, an ad slot, and rating, survey,
 * feedback and notification prompts. Most outside input arrives as EventBus events handled on the
 * main thread, which update the views or state fields such as titlebarModeStates, the search
 * fields and the stored dialog. onCreate must bind the views and restore currentPage before the
 * menu, pager and tabs are set up, because each of those reads currentPage. Back navigation,
 * search text and page changes go out again as posted events.
 */
package com.mivelor.voicerecorder.ui.activity

import events.CountEvent
import events.DismissEvent
import events.RatingRefreshEvent
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import ads2.AdController
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.activity.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.util.Theme
import com.mivelor.lib.rating.RatingCallbackFactory.Status
import com.mivelor.voicerecorder.RecorderApp
import com.mivelor.voicerecorder.isFeedbackEnabled
import com.mivelor.voicerecorder.label
import com.mivelor.voicerecorder.ui.fragment.ListFragment
import com.mivelor.voicerecorder.ui.fragment.RecordFragment
import core.AppLogger
import core.ColorRes
import core.DrawableRes
import core.IdRes
import types.ItemType
import app.LayoutMode
import core.LayoutRes
import core.LogTag
import types.PageType
import core.StateFlag
import core.StringRes
import app.binding.MainPagerBinding
import app.binding.PanelBinding
import app.dialog.ConfirmDialogBuilder
import events.CountUpdateEvent
import events.DismissListEvent
import events.PromptTriggerEvent
import events.ListEvent
import events.ListPageTitleEvent
import events.OpenMultiChoiceEvent
import events.OpenSearchEvent
import events.PageChangedEvent
import events.RecreateEvent
import events.HideKeyboardEvent
import events.RecordingStartEvent
import events.SearchQueryEvent
import events.SearchSourceEvent
import events.TitlebarModeEvent
import interstitial.InterstitialAds
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import prefs.AppPrefs
import prefs.SurveyPrefs
import prefs.UserPrefs
import prefs.VersionPrefs
import rating.RatingAction
import rating.RatingActionListener
import app.storage.FileStorage
import app.storage.SurveyDialog
import app.storage.TrashManager
import app.util.*

class MainActivity : BaseActivity() {

    companion object

    // Order matters: each page's position in this list is its pager index and tab position, so
    // index 0 is RECORD and index 1 is LIST.
    private val pages = listOf(PageType.RECORD, PageType.LIST)
    private val defaultPage = PageType.RECORD
    private var currentPage: PageType = defaultPage
    // Holds whether each title bar mode is on; onNavigateBack treats any true entry as a mode to
    // dismiss before leaving. Event states other than these two keys are added to the map when
    // they arrive.
    private val titlebarModeStates = mutableMapOf(
        StateFlag.SEARCH_RECORDING to false,
        StateFlag.MULTI_CHOICE to false
    )

    private val ratingManager = RecorderApp.rater
    private val adManager = AdController()
    private var dialog: AlertDialog? = null
    // Set when the rating dialog reports a five-star action; onResume reads it to time how long
    // the user was away, then resets it to 0. A value of 0 means no measurement is pending.
    private var resumeTimeMillis: Long = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PromptTriggerEvent) {
        if (isSplitScreen) {
            AppLogger.log(LogTag.RATING, "ignore rating in multi window mode")
        } else {
            if (!maybeShowRating()) {
                maybeShowAppPrompt()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ListEvent) {
        binding.pager.currentItem = pages.indexOf(event.page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TitlebarModeEvent) {
        // Stored before the views change so onNavigateBack sees the new mode at once.
        titlebarModeStates[event.state] = event.enabled
        when (event.state) {
            // The two modes exclude each other: turning one on hides the other bar, and the common
            // bar is shown only while the mode in this event is off.
            StateFlag.MULTI_CHOICE -> {
                binding.mainSearchRecordingTitlebar.hide()
                binding.mainCommonTitlebar.setVisibleOrGone(!event.enabled)
                binding.mainMultiChoiceTitlebar.setVisibleOrGone(event.enabled)
            }
            StateFlag.SEARCH_RECORDING -> {
                binding.mainMultiChoiceTitlebar.hide()
                binding.mainCommonTitlebar.setVisibleOrGone(!event.enabled)
                binding.mainSearchRecordingTitlebar.setVisibleOrGone(event.enabled)

                (event.item as? ItemType)?.let { itemType ->
                    val hintResId = when (itemType) {
                        ItemType.RECORD -> StringRes.search_hint_record
                        ItemType.FOLDER -> StringRes.search_hint_folder
                    }
                    binding.mainSearchInput.hint = getString(hintResId)
                }
                if (event.enabled) {
                    showSearchInput()
                } else {
                    hideSearchInput()
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CountEvent) {
        // A zero count closes any open dialog. Otherwise the open one is closed and a new dialog
        // replaces the stored reference.
        if (event.count == 0) {
            dismissDialog()
        } else {
            dismissDialog()
            ConfirmDialogBuilder(this)
                .setTitle(StringRes.feedback_dialog_title)
                .setMessage(StringRes.feedback_dialog_message)
                .setConfirmButton(
                    StringRes.feedback_dialog_confirm,
                    {
                        RecorderApp.feedback.openFeedback(this, Theme.DARK)
                        dismissDialog()
                    }
                )
                .setNeutralButton(StringRes.cancel)
                .create().also {
                    // Kept so a zero count, a DismissEvent or the confirm button can dismiss this
                    // dialog later.
                    dialog = it
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RatingRefreshEvent) {
        ratingManager.reset()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DismissEvent) {
        dismissDialog()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RecordingStartEvent) {
        // In split screen neither the notification prompt nor the ad attachment runs.
        if (isSplitScreen) return

        requestNotificationPermission()
        adManager.attach(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CountUpdateEvent) {
        binding.badgeView.text = event.count.toString()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RecreateEvent) {
        // Raised before recreate() so that onPostCreate of the new instance can see the flag,
        // which it clears once storage is found writable.
        RecorderApp.recreating = true
        recreate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ListPageTitleEvent) {
        // A non-null category shows the inner title with the category label and a back button; a
        // null category shows the outer title with the event's plain title text.
        event.category?.let { category ->
            binding.mainListPageTitleOutside.hide()
            binding.mainListPageTitleInside.show()
            binding.titleView.text = category.label()
        } ?: run {
            binding.mainListPageTitleInside.hide()
            binding.mainListPageTitleOutside.show()
            binding.mainListPageTitleOutside.text = event.title
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HideKeyboardEvent) {
        hideKeyboard()
    }

    private lateinit var binding: MainPagerBinding
    private lateinit var menu: PanelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MainPagerBinding.inflate(layoutInflater).apply { setContentView(root) }
        menu = PanelBinding.bind(binding.root)

        applyTheme(Theme.DARK, ColorRes.status_bar_bg)
        isTransparentStatusBar = true

        // A null bundle gives the default page. A saved index is mapped through pages, e.g. 1
        // gives LIST; an index outside the list throws and is caught here, which also falls back
        // to the default page.
        currentPage = try {
            savedInstanceState
                ?.getInt("recreate_param_key_page_index")
                ?.let(pages::get)
                ?: defaultPage
        } catch (e: Exception) {
            defaultPage
        }

        // The intent is handled before the views are set up, so a push launch opens feedback
        // straight away.
        handleIntent(intent)
        AppPrefs.INSTANCE.recentlyRecordName = null
        setupMenuAndClicks()
        setupViewPager()
        setupTabs()
        InterstitialAds.show(this, StringRes.interstitial_id)
    }

    override fun onDestroy() {
        adManager.release()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        Analytics.init()
        TrashManager.INSTANCE.purgeExpired()

        // When storage is not writable, the built dialog cannot be cancelled and its confirm
        // button finishes the activity; the issue flag is also recorded in user preferences. The
        // recovery and cleanup steps run only when storage is writable.
        if (!FileStorage.INSTANCE.isStorageWritable()) {
            ConfirmDialogBuilder(this)
                .setTitle(StringRes.storage_error_title)
                .setMessage(StringRes.storage_error_message)
                .setCancelable(false)
                .setConfirmButton(StringRes.storage_error_confirm) { finish() }
                .create()
            UserPrefs.INSTANCE.encounterIssue = true
        } else {
            if (RecorderApp.recreating) RecorderApp.recreating = false
            FileStorage.INSTANCE.recoverInvalidSample()
            FileStorage.INSTANCE.cleanUpOrphansAsync()
        }

        // A push launch already opened feedback in handleIntent, so the feedback refresh is
        // skipped for it.
        if (intent.getBooleanExtra("extra_arg_from_push", false)) return
        if (isFeedbackEnabled()) {
            RecorderApp.feedback.refresh()
        }
    }

    public override fun onResume() {
        super.onResume()

        // Nothing happens unless a five-star rating action set the start time.
        if (resumeTimeMillis == 0L) return

        // Example: returning 2500 later gives 2500 / 1000 = 2 seconds, which is under 4, so the
        // session is marked unsatisfied and shown; 9000 gives 9 seconds and marks it satisfied.
        // abs guards against a clock that moved backwards.
        val duration = abs(System.currentTimeMillis() - resumeTimeMillis).toInt()
        resumeTimeMillis = 0
        val seconds = duration / 1000
        ratingManager.recordSession(seconds)
        if (seconds < 4) {
            ratingManager.setSatisfied(false)
            ratingManager.markShown()
            Analytics.logAction("IAR_CANDIDATE".lowercase())
        } else {
            ratingManager.setSatisfied(true)
            Analytics.logAction("STORE_RATED".lowercase())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same key is read in onCreate, so the pager position survives recreation.
        outState.putInt(
            "recreate_param_key_page_index",
            binding.pager.currentItem,
        )
    }

    override fun onStart() {
        super.onStart()
        // Ads are skipped in split screen or when ad-free; otherwise the holder is made visible
        // before the ad is placed into it.
        val ignoreAd = isSplitScreen || adManager.isAdFree()
        if (!ignoreAd) {
            binding.mainAdHolder.show()
            adManager.showAd(binding.mainAdHolder)
        } else {
            binding.mainAdHolder.hide()
        }
    }

    override fun setWindowMode(mode: LayoutMode) {
        super.setWindowMode(mode)
        when (mode) {
            // Modes other than SINGLE and SPLIT leave the layout unchanged.
            LayoutMode.SINGLE -> showSinglePaneLayout()
            LayoutMode.SPLIT -> showSplitPaneLayout()
            else -> { }
        }
    }

    // Single pane: bottom tabs return and the direct page buttons go away. Multi-choice and search
    // buttons come back only when the pager is on the LIST page.
    private fun showSinglePaneLayout() {
        binding.mainTabHolder.show()
        menu.menuMwViewRecord.hide()
        menu.menuMwViewList.hide()
        if (pages[binding.pager.currentItem] == PageType.LIST) {
            menu.menuMultiChoice.show()
            menu.menuSearch.show()
        }
        if (!adManager.isAdFree()) {
            binding.mainAdHolder.show()
            adManager.showAd(binding.mainAdHolder)
        }
    }

    // Split pane: tabs are hidden, both page buttons are shown, list actions are hidden, and ads
    // are hidden unless the user is ad-free.
    private fun showSplitPaneLayout() {
        binding.mainTabHolder.hide()
        menu.menuMwViewRecord.show()
        menu.menuMwViewList.show()
        menu.menuMultiChoice.hide()
        menu.menuSearch.hide()
        if (!adManager.isAdFree()) {
            binding.mainAdHolder.hide()
            adManager.hideAds()
        }
    }

    // Returns true when a rating dialog or in-app review is started, which tells the caller to
    // skip the survey prompt. A READY_FOR_DIALOG status is downgraded to NOT_ACTIVE_ENOUGH when
    // hasLongRecording is false, so that case returns false.
    private fun maybeShowRating(): Boolean {
        val actionListener = object : RatingActionListener {
            override fun onAction(action: RatingAction) {
                if (action == RatingAction.DIALOG_FEEDBACK) {
                    RecorderApp.feedback.openFeedback(this@MainActivity, Theme.DARK)
                }
                if (action == RatingAction.DIALOG_5_STARS) {
                    resumeTimeMillis = System.currentTimeMillis()
                }
                AppLogger.log(LogTag.RATING, "rating action: $action")
                // Cancel is logged to the local logger only; every other action also goes to
                // analytics by its lowercased name.
                if (action == RatingAction.DIALOG_CANCEL) return
                Analytics.logAction(action.name.lowercase())
            }
        }
        var status = ratingManager.status()
        if (status == Status.READY_FOR_DIALOG && !hasLongRecording()) {
            status = Status.NOT_ACTIVE_ENOUGH
        }
        AppLogger.log(LogTag.RATING, "rating status: $status")
        when (status) {
            Status.READY_FOR_DIALOG -> {
                // The dialog is opened after a 300 delay and uses the theme stored in preferences,
                // not the fixed dark theme used elsewhere.
                runDelayed(300L) {
                    ratingManager.showRatingDialog(
                        this, AppPrefs.INSTANCE.theme, actionListener)

                    // dialog_view is logged only when randomInt(1, 10) returns 5, so only a sample
                    // of views is recorded.
                    if (randomInt(1, 10) == 5) {
                        Analytics.logAction("dialog_view")
                    }
                }
                return true
            }
            Status.READY_FOR_IAR -> {
                ratingManager.requestInAppReview(this, actionListener)
                return true
            }
            else -> return false
        }
    }

    // Each guard returns early; the survey shows only when the installed version is below 20407,
    // the survey is not completed, it was cancelled fewer than 2 times, shownDate differs from
    // formatNow(), the app was opened on at least 3 days, there were at least 2 playbacks, and at
    // least 2 recordings exist.
    private fun maybeShowAppPrompt() {
        if (VersionPrefs.INSTANCE.installedVersion >= 20407) return
        if (SurveyPrefs.INSTANCE.isCompleted) return
        if (SurveyPrefs.INSTANCE.cancelCount >= 2) return
        if (SurveyPrefs.INSTANCE.shownDate == formatNow()) return
        if (AppPrefs.INSTANCE.openDayCount < 3) return
        if (AppPrefs.INSTANCE.playbackCount < 2) return
        if (recorderStore.recordStore.listAll().size < 2) return
        SurveyDialog.show(this)
    }

    private fun requestNotificationPermission() {
        // Only the cancel button marks the dialog as shown, so after choosing settings the prompt
        // can return on a later recording start if the channel is still off.
        if (AppPrefs.INSTANCE.isNotificationDialogShown) return

        val channelEnabled = hasChannel(this, "recording_channel")
        if (channelEnabled) return
        ConfirmDialogBuilder(this)
            .setCancelable(false)
            .setTitle(StringRes.notification_dialog_title)
            .setMessage(StringRes.notification_dialog_message)
            .setConfirmButton(
                StringRes.notification_dialog_confirm,
                {
                    openNotificationSettings()
                }
            )
            .setNegativeButton(
                StringRes.cancel,
                {
                    AppPrefs.INSTANCE.markNotificationDialogShown()
                }
            )
            .create()
    }

    // Back first closes the category view, then any active title bar mode, each by posting
    // DismissListEvent; only when neither applies does normal back handling run.
    override fun onNavigateBack() {
        if (binding.mainListPageTitleInside.isVisible) {
            postEvent(DismissListEvent())
            return
        }

        titlebarModeStates.forEach { entry ->
            if (entry.value) {
                postEvent(DismissListEvent())
                return
            }
        }

        super.onNavigateBack()
    }

    // With app notifications on, opens the settings page for the recording channel; with them off,
    // opens the app-wide notification page instead.
    private fun openNotificationSettings() {
        if (isNotificationEnabled(this)) {
            val channelIntent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                putExtra(Settings.EXTRA_CHANNEL_ID, "recording_channel")
            }
            startActivity(channelIntent)
        } else {
            val appIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            startActivity(appIntent)
        }
    }

    private fun dismissDialog() {
        // The reference is kept after dismissing, so later calls dismiss the same dialog again.
        dialog?.dismiss()
    }

    private var searchQuery: String = ""
    private var searchVisible: Boolean = false

    // Posts a SearchQueryEvent only when the text actually changed and the search bar is open, so
    // repeated or hidden updates send nothing.
    private fun setSearchQuery(query: String) {
        val changed = query != searchQuery
        searchQuery = query
        if (changed) {
            if (searchVisible) {
                postEvent(SearchQueryEvent(query))
            }
        }
    }

    // The query is cleared before the field, so the afterTextChanged call triggered by setText("")
    // finds no change and posts nothing more.
    private fun resetSearch() {
        setSearchQuery("")
        binding.mainSearchReset.hide()
        binding.mainSearchInput.setText("")
    }

    private fun showSearchInput() {
        // The visible flag keeps repeated mode events from opening the keyboard twice.
        if (searchVisible) return
        searchVisible = true
        showKeyboard()
    }

    private fun hideSearchInput() {
        if (!searchVisible) return
        // The flag is cleared before resetSearch, so closing the search does not post an
        // empty-query event.
        searchVisible = false
        hideKeyboard()
        resetSearch()
    }

    private fun showKeyboard() {
        binding.mainSearchInput.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.mainSearchInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        binding.mainSearchInput.clearFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.mainSearchInput.windowToken, 0)
    }

    private fun setupMenuAndClicks() {
        menu.run {
            menuSetting.setOnSafeClickListener {
                openActivity(SettingsActivity::class.java, null, null)
            }
            menuMwViewRecord.setOnSafeClickListener {
                binding.pager.currentItem = pages.indexOf(PageType.RECORD)
            }
            menuMwViewList.setOnSafeClickListener {
                binding.pager.currentItem = pages.indexOf(PageType.LIST)
            }
            menuMultiChoice.setOnSafeClickListener {
                postEvent(OpenMultiChoiceEvent())
            }
            menuSearch.setOnSafeClickListener {
                postEvent(OpenSearchEvent())
            }
        }
        binding.run {
            mainMultiChoiceBack.setOnDelayClickListener {
                this@MainActivity.onNavigateBack()
            }
            mainSearchRecordingBack.setOnDelayClickListener {
                this@MainActivity.onNavigateBack()
            }
            mainListPageTitleInsideBack.setOnDelayClickListener {
                this@MainActivity.onNavigateBack()
            }
            mainCommonTitlebar.show()
            mainSearchRecordingTitlebar.hide()
            mainMultiChoiceTitlebar.hide()
            // Title visibility follows the restored page, since the pager callback is not in place
            // yet.
            mainRecordPageTitle.setVisibleOrGone(currentPage == PageType.RECORD)
            mainListPageTitle.setVisibleOrGone(currentPage == PageType.LIST)
        }
        setupSearchInput()
    }

    private fun setupViewPager(): ViewPager2 {
        val viewPager = binding.pager
        viewPager.adapter = MainPagerAdapter(this)
        // A limit equal to the page count keeps both fragments alive when switching pages.
        viewPager.offscreenPageLimit = pages.size
        viewPager.setCurrentItem(pages.indexOf(currentPage), false)
        // The page callback is registered in a post, after the initial setCurrentItem, so setting
        // the restored page here does not post a PageChangedEvent.
        viewPager.post { registerPageListener(viewPager) }
        return viewPager
    }

    private fun registerPageListener(viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Each selection updates currentPage, shows list actions only on LIST outside
                // split screen, swaps the page titles and posts PageChangedEvent.
                currentPage = pages[position]
                menu.run {
                    menuMultiChoice.setVisibleOrGone(currentPage == PageType.LIST && !isSplitScreen)
                    menuSearch.setVisibleOrGone(currentPage == PageType.LIST && !isSplitScreen)
                }
                binding.mainRecordPageTitle.setVisibleOrGone(currentPage == PageType.RECORD)
                binding.mainListPageTitle.setVisibleOrGone(currentPage == PageType.LIST)
                postEvent(PageChangedEvent(currentPage))
            }
        })
    }

    private fun setupTabs() {
        val tabActiveTint = getColor(this, ColorRes.white)
        val tabInactiveTint = getColor(this, ColorRes.disabled)

        // The mediator calls onTabConfigured once for each position to build the icon tab; the
        // listener below then swaps tints as the selection changes.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            onTabConfigured(tabInactiveTint, tabActiveTint, tab, position)
        }
            .attach()

        binding.tabs.addOnTabSelectedListener(object : TabSelectionListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                getTabIconView(tab)?.setImageTint(tabActiveTint)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                getTabIconView(tab)?.setImageTint(tabInactiveTint)
            }
        })
    }

    private fun setupSearchInput() {
        resetSearch()

        binding.mainSearchInput.run {
            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Do nothing
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Do nothing
                }

                // Non-empty text shows the reset button and is trimmed, e.g. "  a " becomes "a".
                // SearchSourceEvent("input") is posted only when the stored query was empty, which
                // marks the start of a typed search.
                override fun afterTextChanged(text: Editable?) {
                    val query = if (!text.isNullOrEmpty()) {
                        binding.mainSearchReset.show()
                        if (searchQuery.isEmpty()) {
                            postEvent(SearchSourceEvent("input"))
                        }
                        text.toString().trim()
                    } else {
                        binding.mainSearchReset.hide()
                        ""
                    }
                    setSearchQuery(query)
                }
            })
        }

        // Clearing by the reset button is reported as a "clear" source after the query is emptied.
        binding.mainSearchReset.setOnSafeClickListener {
            resetSearch()
            postEvent(SearchSourceEvent("clear"))
        }
        binding.mainSearchInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onSearchFocusChanged(v, hasFocus)
        }
    }

    // Gives reselection a no-op default so listeners only implement select and unselect.
    interface TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) { }
    }

    inner class MainPagerAdapter(
        fa: FragmentActivity
    ) : FragmentStateAdapter(fa) {

        /**
         * A new fragment is created per position from its page type, so the adapter and the pages
         * list always agree on order.
         */
        override fun createFragment(position: Int): Fragment {
            return when (pages[position]) {
                PageType.RECORD -> RecordFragment()
                PageType.LIST -> ListFragment()
            }
        }

        override fun getItemCount(): Int = pages.size
    }

    private fun onTabConfigured(inactiveColor: Int, activeColor: Int, tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(LayoutRes.tab_bottom_item)
        val tabPageType = pages[position]
        // Only the tab of the current page starts with the active tint; later changes come from
        // the tab selection listener.
        val tabIconTint = if (tabPageType == currentPage) activeColor else inactiveColor
        getTabIconView(tab)?.run {
            val iconResId = when (tabPageType) {
                PageType.LIST -> DrawableRes.tab_recent
                PageType.RECORD -> DrawableRes.tab_record
            }
            setImageResource(iconResId)
            setImageTint(tabIconTint)
        }
    }

    private fun getTabIconView(tab: TabLayout.Tab): ImageView? {
        val tabCustomView = tab.customView
        // Returns null when the tab has no custom view, so callers skip tinting.
        return tabCustomView?.findViewById<ImageView>(IdRes.bottom_item_icon)
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        binding.actionBar.setBackgroundResource(
            if (hasFocus) DrawableRes.pure_black
            else DrawableRes.purplish_grey
        )
    }

    private fun handleIntent(intent: Intent?) {
        // A push launch opens feedback and stops, so the notification entry is not logged for it.
        if (intent?.getBooleanExtra("extra_arg_from_push", false) == true) {
            RecorderApp.feedback.openFeedback(this, Theme.DARK)
            return
        }

        if (intent?.getStringExtra("arg_enter_from") == "notification") {
            Analytics.logEntry("launch")
        }
    }

    // No recordings gives false; exactly one needs a duration of at least 600000; two or more give
    // true whatever their durations.
    private fun hasLongRecording(): Boolean {
        val records = recorderStore.recordStore.listAll()
        if (records.isEmpty()) return false
        if (records.size == 1) return records.first().duration >= 600000L
        return true
    }

    private fun hasChannel(context: Context, id: String): Boolean {
        val manager = NotificationManagerCompat.from(context)
        // A missing channel counts as disabled; otherwise app notifications must be on and the
        // channel importance must not be IMPORTANCE_NONE.
        val channel = manager.getNotificationChannel(id) ?: return false
        return manager.areNotificationsEnabled() && channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    private fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
