/*
 * Shows a feedback conversation: stored messages load from the feedback controller into a
 * RecyclerView, the user can add text through a Composer or pick an image, and the list keeps
 * scrolling to the newest entry. A picked image is decoded off the main thread and saved as WebP
 * under the app's files directory. It then appears at once as a local user message and is
 * uploaded, and the returned id becomes its content and is submitted through the controller; a
 * null id shows a failure message and a retry button. The inner adapter holds the message list,
 * and the view holder draws user and system bubbles. It fetches remote images with Glide on a
 * background thread and binds them on the main thread only if the holder still shows the same
 * message. A CountEvent from the event bus with a positive count reloads and syncs, and leaving
 * posts a CloseEvent.
 */
package com.mivelor.lib.feedback.ui;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivelor.lib.common.app.ContextMessages;
import com.mivelor.lib.common.ui.CircularProgressBar;
import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;

import app.AppConfig;

import app.feedback.sync.ColorSet;
import core.DimenRes;
import app.feedback.sync.DrawableRes;
import app.feedback.sync.FeedbackSdk;
import app.feedback.sync.FeedbackSyncManager;
import app.feedback.sync.IdRes;
import app.feedback.sync.ImageUploader;
import app.feedback.sync.LayoutRes;
import app.feedback.sync.StringRes;

import databinding.ConversationBinding;

import events.CloseEvent;
import events.CountEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tracking.ScreenTracker;

import app.util.DeviceUtils;
import util.ImageUtils;
import app.util.Theme;
import app.util.TransitionHelper;
import app.util.ViewExtensionsKt;

/**
 * showMessage, applyTheme and onNavigateBack are inherited from ContextMessages; almost every
 * method here reads binding, so none may run before onCreate has inflated it.
 */
public final class ConversationActivity extends ContextMessages {

    public static final Companion Companion = new Companion();

    /**
     * Used only for the highlight color that tints user bubbles in bindUserMessage.
     */
    public final AppConfig settings = AppConfig.Companion.getInstance();

    public final FeedbackSdk feedbackService = FeedbackSdk.Companion.getInstance();

    /**
     * Read once when the activity is constructed; bindSystemMessage reads the app icon through
     * feedbackService.getConfig() again instead of this field.
     */
    public final FeedbackSdk.Config feedbackConfig = FeedbackSdk.Companion.getInstance().getConfig();

    public final ColorSet palette;

    public ConversationActivity() {
        // feedbackConfig is already set here, because field initializers run in order before the
        // constructor body.
        palette = feedbackConfig.getColors();
    }

    /**
     * Shared by the recycler, the scroll listener and loadFeedbacks, which switches stackFromEnd
     * once the content has been laid out.
     */
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    public final MessageAdapter messageAdapter = new MessageAdapter();

    /**
     * Null until setupUi creates it, which is why the editing mask's click handler checks it
     * first.
     */
    public Composer composer;

    /**
     * Assigned in onCreate before setupUi runs.
     */
    public ConversationBinding binding;

    /**
     * Callbacks from the Composer: editing state toggles a mask over the list, attach opens the
     * system picker and send appends the new message.
     */
    public final Composer.Listener listener = new Composer.Listener() {

        @Override
        public void onEditingChanged(boolean editing) {
            // The mask fades in from fully transparent; tapping it re-renders the composer.
            if (editing) {
                View view = binding.conversationEditingMask;
                view.setAlpha(0.0f);
                ViewExtensionsKt.show(view);
                view.animate().alpha(1f).start();
                ViewExtensionsKt.setOnSafeClickListener(view, new Function0() {
                    @Override
                    public Object invoke() {
                        if (composer != null) {
                            composer.render();
                        }
                        return Unit.INSTANCE;
                    }
                });
            } else {
                // Hidden at once, with no fade out.
                ViewExtensionsKt.hide(binding.conversationEditingMask);
            }
        }

        @Override
        public void onFocusChanged(boolean focused) {
        }

        @Override
        public void onAttach() {
            // The MIME filter limits the picker to images; the result arrives in onImagePicked.
            imagePicker.launch("image/*");
        }

        @Override
        public void onSend(Feedback feedback) {
            // addItem skips a message whose client id is already listed, and the forced divider
            // update also scrolls to the new last row.
            messageAdapter.addItem(feedback);
            updateHeaderDivider(true);
        }

    };

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher<String> imagePicker = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    private void onImagePicked(Uri uri) {
        // GetContent delivers null when the user closes the picker without choosing.
        if (uri == null) {
            return;
        }
        // Decoding, resizing and writing run on a background dispatcher, and every UI step is
        // posted back to the main thread.
        DeviceUtils.launchDefault(() -> {
            try {
                Bitmap bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(getContentResolver(), uri));

                // The millisecond timestamp becomes the file name, so each pick is stored as its
                // own file.
                long date = System.currentTimeMillis();
                File dir = new File(getFilesDir(), "feedback/attachments");
                // mkdirs also creates the missing parent folder; its result is not checked, and a
                // failed save below shows attachment_failed instead.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                ImageUtils imageUtils = ImageUtils.INSTANCE;

                Bitmap resized = imageUtils.resize(bitmap, 1080);

                File file = new File(dir, date + ".webp");

                // saveWebp reports success as a boolean, and only a written file is turned into a
                // message.
                if (imageUtils.saveWebp(resized, file)) {
                    DeviceUtils.launchMain(() -> {
                        sendFile(file);
                        return Unit.INSTANCE;
                    });

                } else {
                    runOnUiThread(() -> showMessage(StringRes.attachment_failed));
                }

            } catch (Throwable e) {
                // Any error while decoding or saving, including out of memory, ends in the same
                // attachment_failed message.
                runOnUiThread(() -> showMessage(StringRes.attachment_failed));
            }
            return Unit.INSTANCE;
        });

    }

    /**
     * True when the list can move in either direction (1 is down, -1 is up), and false when every
     * row fits on screen.
     */
    public final boolean isScrollable() {
        return binding.conversationFeedbackRecycler.canScrollVertically(1)
                || binding.conversationFeedbackRecycler.canScrollVertically(-1);
    }

    /**
     * Builds the whole screen in order: title bar colors, the Composer, the recycler with its
     * decoration and listener, and finally the first load of messages.
     */
    public final void setupUi() {
        final Context context = this;

        // The 160 ms value is passed to setOnDelayClickListener along with the back action.
        ViewExtensionsKt.setOnDelayClickListener(binding.conversationTitlebarButton, 160L, new Function0() {
            @Override
            public Object invoke() {
                onNavigateBack();
                return Unit.INSTANCE;
            }
        });

        ViewExtensionsKt.setBackgroundColorRes(binding.conversationTitlebar, palette.getBgTitlebar());

        ViewExtensionsKt.setImageTintRes(binding.conversationTitlebarButtonIcon, palette.getFgTitlebar(), PorterDuff.Mode.SRC_ATOP);

        ViewExtensionsKt.setTextColorRes(binding.conversationTitlebarTitle, palette.getFgTitlebar());

        // The list uses the status bar color as its background, the same color each row container
        // gets in bind.
        ViewExtensionsKt.setBackgroundColorRes(binding.conversationFeedbackRecycler, palette.getBgStatusBar());
        ViewExtensionsKt.setBackgroundColorRes(binding.conversationHeaderDivider, palette.getBgDivider());

        // setupUi runs from onCreate, before the first layout, so getTitleBarHeight usually falls
        // back to 56dp here and getBottomInset may give 0.
        int titleBarHeight = getTitleBarHeight();
        int bottomInset = getBottomInset();
        composer = new Composer(context, titleBarHeight, bottomInset, feedbackConfig, listener);
        composer.render();
        // The composer view replaces whatever the action bar holder contained.
        ViewExtensionsKt.replaceAllViews(binding.conversationActionbarHolder, composer);

        // RecyclerView
        RecyclerView recycler = binding.conversationFeedbackRecycler;
        recycler.setAdapter(messageAdapter);
        recycler.setLayoutManager(layoutManager);

        // SpacingDecoration halves this gap for inner edges.
        int spacing = DeviceUtils.dpToPx(recycler.getContext(), 8.0f);
        recycler.addItemDecoration(new SpacingDecoration(spacing));

        // Row heights change when images load, so the recycler must remeasure rather than assume a
        // fixed size.
        recycler.setHasFixedSize(false);
        // With no item animator, notifyItemChanged and inserts redraw rows at once, without change
        // animations.
        recycler.setItemAnimator(null);

        int titlebarColor = DeviceUtils.getColor(recycler.getContext(), palette.getBgTitlebar());
        int listColor = DeviceUtils.getColor(recycler.getContext(), palette.getBgStatusBar());

        // The scroll listener is added only when the title bar and list colors match; otherwise
        // only updateHeaderDivider changes the divider.
        if (titlebarColor == listColor) {
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Header/Feedback divider
                    int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // findFirstCompletelyVisibleItemPosition gives 0 only when the first row is
                    // fully shown, so the list is at its top; it gives -1 when no row is fully
                    // visible, which shows the divider.
                    if (firstVisible == 0) {
                        ViewExtensionsKt.hide(binding.conversationHeaderDivider);
                    } else {
                        ViewExtensionsKt.show(binding.conversationHeaderDivider);
                    }
                }
            });
        }

        // Runs asynchronously; the adapter fills when the controller's callback fires.
        loadFeedbacks();
    }

    /**
     * Creates a user message from a saved image file (an empty string and the file's absolute path
     * among its values), shows it at once and uploads the file; the upload result decides between
     * editFeedback and sendFeedbackFailed.
     */
    public final void sendFile(File file) {
        long date = System.currentTimeMillis();

        Feedback feedback = new Feedback(
                0,
                null,
                Source.USER,
                "",
                file.getAbsolutePath(),
                new Date(date),
                date,
                false,
                false
        );

        // Added before the upload starts, so bindUserMessage shows the local file while the upload
        // is running.
        messageAdapter.addItem(feedback);
        updateHeaderDivider(true);

        ImageUploader.INSTANCE.upload(file, new Function1() {
            public final void onUploaded(String id) {
                FeedbackSyncManager controller = feedbackService.getController();
                // The message goes to sendFeedback in every case, and the upload id is checked
                // only in its completion callback: null shows the failure and retry button,
                // otherwise editFeedback stores the id as content.
                controller.sendFeedback(feedback, new Function0() {
                    @Override
                    public Object invoke() {
                        if (id == null) {
                            sendFeedbackFailed(feedback);
                        } else {
                            editFeedback(feedback, id);
                        }
                        return Unit.INSTANCE;
                    }
                });
            }

            @Override
            public Object invoke(Object o) {
                onUploaded((String) o);
                return Unit.INSTANCE;
            }

        });
    }

    /**
     * Opens a full-screen preview: the longer side is fitted to the screen and the other side
     * keeps the aspect ratio; tapping the mask hides the preview, the edge and the mask again.
     */
    public final void showAttachment(Bitmap bitmap) {
        ViewExtensionsKt.show(binding.conversationAttachmentMask);
        ViewExtensionsKt.show(binding.conversationAttachmentEdge);
        ViewExtensionsKt.show(binding.conversationAttachmentView);

        Context context = binding.conversationAttachmentView.getContext();
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            float max = DeviceUtils.getScreenWidth(context) - DeviceUtils.getDimension(context, DimenRes.attachment_margin) * 2;
            // Landscape or square, for example: screen width 1080 and margin 24 give a width of
            // 1032, and a 2000x1000 bitmap then gets a height of 1032 * 1000 / 2000 = 516.
            ViewExtensionsKt.setSizeFloat(binding.conversationAttachmentView, max, max * bitmap.getHeight() / bitmap.getWidth());
        } else {
            // Portrait, for example: screen height 2000, offset 100 and title bar 150 give (2000 -
            // 100 - 150) * 9 / 10 = 1575 as the height, and a 600x1200 bitmap then gets a width of
            // 787.5.
            float max = (DeviceUtils.getScreenHeight(context) - DeviceUtils.getDimension(context, DimenRes.attachment_offset) - getTitleBarHeight()) * 9 / 10;
            ViewExtensionsKt.setSizeFloat(binding.conversationAttachmentView, max * bitmap.getWidth() / bitmap.getHeight(), max);
        }

        binding.conversationAttachmentView.setImageBitmap(bitmap);

        ViewExtensionsKt.setOnSafeClickListener(binding.conversationAttachmentMask, new Function0() {
            @Override
            public Object invoke() {
                ViewExtensionsKt.hide(binding.conversationAttachmentView);
                ViewExtensionsKt.hide(binding.conversationAttachmentEdge);
                ViewExtensionsKt.hide(binding.conversationAttachmentMask);
                return Unit.INSTANCE;
            }

        });

    }

    /**
     * The retry path: setting sync before the rebind makes bindAttachment show the spinner, and
     * clearing it in the callback returns the row to either the retry icon or the uploaded state;
     * unlike sendFile, it does not call sendFeedback.
     */
    public final void uploadFeedback(Feedback feedback, File file) {
        feedback.setSync(true);
        messageAdapter.replaceItem(feedback);
        ImageUploader.INSTANCE.upload(file, new Function1() {
            public final void onUploaded(String id) {
                feedback.setSync(false);
                if (id == null) {
                    sendFeedbackFailed(feedback);
                } else {
                    editFeedback(feedback, id);
                }
            }

            @Override
            public Object invoke(Object o) {
                onUploaded((String) o);
                return Unit.INSTANCE;
            }
        });
    }

    public final void sendFeedbackFailed(Feedback feedback) {
        // The rebind shows the retry icon again, since the content is still empty and sync is
        // false.
        showMessage(StringRes.send_failed);
        messageAdapter.replaceItem(feedback);
    }

    /**
     * The clone keeps the message as it was before its content becomes the uploaded id, so
     * transferFeedback gets both the old and the new state before submitFeedback stores the new
     * one.
     */
    public final void editFeedback(Feedback feedback, String text) {
        Feedback copy = feedback.clone();
        feedback.setContent(text);
        FeedbackSyncManager controller = feedbackService.getController();
        controller.transferFeedback(copy, feedback);
        controller.submitFeedback(feedback, false, null);
        // With non-empty content, bindAttachment hides all retry and progress controls on this
        // row.
        messageAdapter.replaceItem(feedback);
    }

    /**
     * Replaces the whole list with the controller's data; the post runs after the recycler has
     * laid the new rows out, so isScrollable reflects the real content.
     */
    public final void loadFeedbacks() {
        feedbackService.getController().loadFeedbacks(new Function1() {
            public final void onLoaded(Feedback[] data) {
                messageAdapter.setItems(data);
                binding.conversationFeedbackRecycler.post(() -> {
                    // Stacking from the end is enabled only when the rows overflow the screen, so
                    // a short conversation stays aligned to the top.
                    layoutManager.setStackFromEnd(isScrollable());
                    updateHeaderDivider(false);
                });
            }

            @Override
            public Object invoke(Object o) {
                onLoaded((Feedback[]) o);
                return Unit.INSTANCE;
            }

        });
    }

    /**
     * When the list is scrollable and non-empty, or when forced, waits 320 ms, then shows the
     * divider only if the list can scroll and smooth-scrolls to the last row.
     */
    public final void updateHeaderDivider(boolean forceScroll) {
        if (isScrollable() && messageAdapter.getItemCount() != 0 || forceScroll) {
            DeviceUtils.runDelayed(320L, new Function0() {
                @Override
                public Object invoke() {
                    View view = binding.conversationHeaderDivider;
                    ViewExtensionsKt.setVisibleOrGone(view, isScrollable());
                    binding.conversationFeedbackRecycler.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                    return Unit.INSTANCE;
                }

            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme arrives as the "extra_arg_theme" extra; it falls back to Theme.LIGHT when it
        // is absent.
        Theme theme = (Theme) TransitionHelper.getExtra(this, "extra_arg_theme", Theme.class);

        if (theme == null) {
            theme = Theme.LIGHT;
        }

        // Applied before the layout is inflated, together with the palette's body background
        // color.
        applyTheme(theme, palette.getBgBody());

        binding = ConversationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupUi();
    }

    /**
     * Delivered on the main thread; a count of zero or less changes nothing, while a positive
     * count reloads the list and then starts a sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(CountEvent event) {
        if (event.getCount() > 0) {
            loadFeedbacks();
            feedbackService.getController().sync();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.INSTANCE.trackScreen(this);
        // A sync starts on every resume, including the first one after onCreate.
        feedbackService.getController().sync();
    }

    @Override
    public void onNavigateBack() {
        // CloseEvent is posted before the activity finishes; the configured transition is applied
        // right after finish() so it replaces the default exit animation.
        EventBus.getDefault().post(new CloseEvent());

        finish();
        TransitionHelper.applyTransition(this, feedbackConfig.getTransition());
    }

    /**
     * Height of the title bar as laid out, or 56dp before the first layout.
     */
    public final int getTitleBarHeight() {
        // Title bar height in pixels.
        int height = binding.conversationTitlebar.getHeight();
        return height > 0 ? height : DeviceUtils.dpToPx(this, 56f);
    }

    /**
     * Height of the navigation bar below the window content, 0 when it takes no room.
     */
    public final int getBottomInset() {
        // Root window insets are null while the decor view is not attached, which gives 0.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getWindow().getDecorView());
        return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }

    public static final class Companion {
    }

    /**
     * Inner gaps use integer halves, so an odd spacing loses a pixel: 21 px gives the outer edges
     * 21 and each inner edge 10, for a 20 px gap between rows.
     */
    public final class SpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childAdapterPosition = recyclerView.getChildAdapterPosition(view);

            rect.left = 0;
            rect.right = 0;

            // The last-row test uses the adapter's item count from state, so a newly inserted last
            // row gets the full bottom spacing.
            rect.top = childAdapterPosition == 0 ? spacing : spacing / 2;
            rect.bottom = childAdapterPosition == state.getItemCount() - 1 ? spacing : spacing / 2;
        }

    }

    /**
     * Holds Feedback objects in an untyped list in display order, with a single view type.
     */
    public final class MessageAdapter extends RecyclerView.Adapter {

        public final List items = new ArrayList();

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindHolder(MessageViewHolder holder, int position) {
            // A position past the end leaves the holder as it was.
            if (position >= items.size()) {
                return;
            }

            Feedback feedback = (Feedback) CollectionsKt.getOrNull(items, position);

            if (feedback != null) {
                // getOrNull gives null at position 0, which opens a group; otherwise the gap in ms
                // decides, e.g. 1,400,000 - 1,000,000 = 400,000 > 300,000 opens a new group.
                Feedback previous = (Feedback) CollectionsKt.getOrNull(items, position - 1);

                // A message opens a new group when it is the first one or follows a gap of more than five minutes
                holder.bind(feedback, previous == null || feedback.getTimestamp() - previous.getTimestamp() > 300000);
            }
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.feedback_item, viewGroup, false);
            return new MessageViewHolder(viewGroup.getContext(), itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MessageViewHolder) holder, position);
        }

        /**
         * indexOf uses Feedback.equals; a match rebinds only that row, while a miss refreshes
         * every row and forces the scroll to the end.
         */
        public final void replaceItem(Feedback feedback) {
            int indexOf = items.indexOf(feedback);

            if (indexOf > -1) {
                messageAdapter.notifyItemChanged(indexOf);

            } else {
                messageAdapter.notifyDataSetChanged();
                updateHeaderDivider(true);
            }
        }

        /**
         * The old list is cleared first, so messages from an earlier load are not kept.
         */
        public final void setItems(Feedback[] feedbacks) {
            items.clear();
            CollectionsKt.addAll(items, feedbacks);
            notifyDataSetChanged();
        }

        /**
         * Collects the client ids already in the list, dropping nulls, and appends the item only
         * if its id is new.
         */
        public final void addItem(Feedback item) {
            Set set = new LinkedHashSet();

            for (Object listed : items) {
                String clientId = ((Feedback) listed).getClientId();

                if (clientId != null) {
                    set.add(clientId);
                }
            }

            // An item whose client id is null never matches the set and is always appended.
            if (!CollectionsKt.contains(set, item.getClientId())) {
                items.add(item);
                notifyItemInserted(items.size() - 1);
            }
        }

    }

    public final class MessageViewHolder extends RecyclerView.ViewHolder {

        public final View container;

        public final View syncedMark;
        public final View timeBackground;
        public final TextView timeText;

        public final View userContainer;
        public final View userBubble;
        public final ImageView userAvatar;
        public final View userTextBg;
        public final TextView textMessage;
        public final ImageView imageMessage;
        public final View retryButton;
        public final ImageView retryIcon;
        public final CircularProgressBar uploadProgress;

        public final View systemContainer;
        public final ImageView systemIcon;
        public final ImageView systemTintIcon;
        public final View systemBubble;
        public final TextView systemText;
        public final ImageView systemImage;

        public final Context context;

        // The message whose remote image this holder waits for, or null. Only the main thread
        // reads and writes it.
        public Feedback remoteImageLoading;

        /**
         * Looks up each child view once, so bind only sets properties on stored references.
         */
        public MessageViewHolder(Context context, View view) {
            super(view);
            this.context = context;

            View findViewById;

            findViewById = view.findViewById(IdRes.item_container);
            container = findViewById;

            findViewById = view.findViewById(IdRes.item_synced_mark);
            syncedMark = findViewById;

            findViewById = view.findViewById(IdRes.item_time_background);
            timeBackground = findViewById;

            findViewById = view.findViewById(IdRes.item_time_text);
            timeText = (TextView) findViewById;

            findViewById = view.findViewById(IdRes.item_user_container);
            userContainer = findViewById;

            findViewById = view.findViewById(IdRes.item_user_bubble);
            userBubble = findViewById;

            findViewById = view.findViewById(IdRes.item_user_avatar);
            userAvatar = (ImageView) findViewById;

            findViewById = view.findViewById(IdRes.item_user_text_background);
            userTextBg = findViewById;

            findViewById = view.findViewById(IdRes.item_text_message);
            textMessage = (TextView) findViewById;

            findViewById = view.findViewById(IdRes.item_image_message);
            imageMessage = (ImageView) findViewById;

            findViewById = view.findViewById(IdRes.item_retry_button);
            retryButton = findViewById;

            findViewById = view.findViewById(IdRes.item_retry_icon);
            retryIcon = (ImageView) findViewById;

            findViewById = view.findViewById(IdRes.item_upload_progress);
            uploadProgress = (CircularProgressBar) findViewById;

            findViewById = view.findViewById(IdRes.item_system_container);
            systemContainer = findViewById;

            findViewById = view.findViewById(IdRes.item_system_icon);
            systemIcon = (ImageView) findViewById;

            findViewById = view.findViewById(IdRes.item_system_tint_icon);
            systemTintIcon = (ImageView) findViewById;

            findViewById = view.findViewById(IdRes.item_system_bubble);
            systemBubble = findViewById;

            findViewById = view.findViewById(IdRes.item_system_text);
            systemText = (TextView) findViewById;

            findViewById = view.findViewById(IdRes.item_system_image);
            systemImage = (ImageView) findViewById;
        }

        /**
         * Used for system images; the tint that bindSystemMessage set for the placeholder is
         * cleared so the bitmap shows in its own colors, and tapping it opens the full-screen
         * preview.
         */
        public final void showImage(Bitmap bitmap) {
            fitImage(bitmap, systemImage);

            systemImage.clearColorFilter();
            systemImage.setImageBitmap(bitmap);

            ViewExtensionsKt.setOnSafeClickListener(systemImage, new Function0() {
                @Override
                public Object invoke() {
                    showAttachment(bitmap);
                    return Unit.INSTANCE;
                }

            });
        }

        /**
         * Picks one of three displays: a local file when path is non-empty, a remote image when
         * content starts with the storage URL (case-insensitive), and plain text otherwise.
         */
        public final void bindUserMessage(Feedback feedback) {
            ViewExtensionsKt.show(userContainer);
            ViewExtensionsKt.hide(systemContainer);

            // The bubble uses the app highlight color, while the avatar tint and text background
            // use the palette's user message color.
            ViewExtensionsKt.setBackgroundTint(userBubble, settings.getHighlightColor());

            ViewExtensionsKt.setImageTintRes(userAvatar, palette.getBgUserMessage(), PorterDuff.Mode.SRC_ATOP);
            ViewExtensionsKt.setBackgroundTint(userTextBg, palette.getBgUserMessage());

            String path = feedback.getPath();
            // A null path counts as empty, so that message falls through to the remote or text
            // case.
            if (path == null) {
                path = "";
            }
            if (path.length() > 0) {
                ViewExtensionsKt.setImageTintRes(retryIcon, palette.getFgWarningIcon(), PorterDuff.Mode.SRC_ATOP);

                uploadProgress.setFgProgressColor(palette.getFgTime());

                File file = new File(path);
                Bitmap bitmap = ImageUtils.INSTANCE.decodeFile(file);

                if (bitmap != null) {
                    bindAttachment(feedback, bitmap, file);
                }

            } else if (StringsKt.startsWith(feedback.getContent(), ImageUploader.INSTANCE.getStorageUrl(), true)) {
                // Marks the awaited message before the load starts, so the main-thread callback
                // can tell whether the holder has moved on.
                remoteImageLoading = feedback;

                ViewExtensionsKt.hide(retryButton);
                ViewExtensionsKt.hide(textMessage);
                ViewExtensionsKt.show(imageMessage);

                imageMessage.setImageResource(DrawableRes.image_placeholder);

                DeviceUtils.launchDefault(new Function0() {
                    @Override
                    public Object invoke() {
                        try {
                            // submit().get() blocks the background thread until Glide finishes;
                            // any error is caught below and leaves the placeholder in place.
                            Bitmap bitmap = Glide.with(context).asBitmap().load(feedback.getContent()).submit().get();

                            if (bitmap == null) {
                                return Unit.INSTANCE;
                            }

                            DeviceUtils.launchMain(new Function0() {

                                @Override
                                public Object invoke() {
                                    // The holder may have been rebound to another message while
                                    // the download ran; in that case the bitmap is discarded.
                                    if (remoteImageLoading != feedback) {
                                        return Unit.INSTANCE;
                                    }
                                    // Bit 4 makes the file argument null, so bindAttachment hides
                                    // the retry and progress controls for a remote image.
                                    bindAttachment$default(MessageViewHolder.this, feedback, bitmap, null, 4, null);
                                    // Only the first successful load of a message forces a scroll,
                                    // because the image changes the row's height; the flag on the
                                    // Feedback stops later rebinds from scrolling again.
                                    if (!feedback.isRemoteAttachmentLoaded()) {
                                        feedback.setRemoteAttachmentLoaded(true);
                                        updateHeaderDivider(true);
                                    }
                                    return Unit.INSTANCE;
                                }

                            });

                            return Unit.INSTANCE;
                        } catch (Throwable e) {
                            return Unit.INSTANCE;
                        }
                    }

                });

            } else {
                bindText(feedback.getContent());

            }
        }

        /**
         * Bit 4 of mask replaces file with null before delegating; marker is ignored.
         */
        public static void bindAttachment$default(MessageViewHolder messageViewHolder, Feedback feedback, Bitmap bitmap, File file, int mask, Object marker) {
            if ((mask & 4) != 0) {
                file = null;
            }
            messageViewHolder.bindAttachment(feedback, bitmap, file);
        }

        public final void bindAttachment(Feedback feedback, Bitmap bitmap, File file) {
            ViewExtensionsKt.hide(textMessage);
            ViewExtensionsKt.show(imageMessage);

            fitImage(bitmap, imageMessage);

            imageMessage.setImageBitmap(bitmap);
            ViewExtensionsKt.setOnSafeClickListener(imageMessage, new Function0() {
                @Override
                public Object invoke() {
                    showAttachment(bitmap);
                    return Unit.INSTANCE;
                }

            });

            // Three states: no retry controls once content is set, when there is no client id, or
            // when there is no local file; a spinner while sync is true; otherwise a retry icon
            // whose click uploads this file again.
            if (feedback.getContent().length() > 0 || feedback.getClientId() == null || file == null) {
                ViewExtensionsKt.hide(retryButton);
                retryButton.setOnClickListener(null);
                ViewExtensionsKt.hide(retryIcon);
                uploadProgress.setIndeterminate(false);
                ViewExtensionsKt.hide(uploadProgress);

            } else if (feedback.getSync()) {
                ViewExtensionsKt.show(retryButton);
                retryButton.setOnClickListener(null);
                ViewExtensionsKt.hide(retryIcon);
                uploadProgress.setIndeterminate(true);
                ViewExtensionsKt.show(uploadProgress);

            } else {
                ViewExtensionsKt.show(retryButton);
                ViewExtensionsKt.setOnSafeClickListener(retryButton, new Function0() {
                    @Override
                    public Object invoke() {
                        uploadFeedback(feedback, file);
                        return Unit.INSTANCE;
                    }

                });

                uploadProgress.setIndeterminate(false);
                ViewExtensionsKt.hide(uploadProgress);
                ViewExtensionsKt.show(retryIcon);

            }
        }

        /**
         * Also hides the retry controls and stops the spinner, so a holder reused from an image
         * row shows no leftover upload state.
         */
        public final void bindText(String text) {
            ViewExtensionsKt.hide(retryButton);
            uploadProgress.setIndeterminate(false);

            ViewExtensionsKt.hide(imageMessage);
            ViewExtensionsKt.show(textMessage);

            textMessage.setText(text);
            ViewExtensionsKt.setTextColorRes(textMessage, palette.getFgUserMessage());
        }

        /**
         * Shows the app icon with a tinted bubble; content starting with the storage URL loads as
         * an image, and any other content shows as text.
         */
        public final void bindSystemMessage(Feedback feedback) {
            ViewExtensionsKt.hide(userContainer);
            ViewExtensionsKt.show(systemContainer);

            systemIcon.setImageResource(feedbackService.getConfig().getApp().getIcon());
            ViewExtensionsKt.setImageTintRes(systemTintIcon, palette.getBgSystemMessage(), PorterDuff.Mode.SRC_ATOP);
            ViewExtensionsKt.setBackgroundTint(systemBubble, palette.getBgSystemMessage());

            if (StringsKt.startsWith(feedback.getContent(), ImageUploader.INSTANCE.getStorageUrl(), true)) {
                ViewExtensionsKt.hide(systemText);
                ViewExtensionsKt.show(systemImage);
                // The placeholder is tinted with the system foreground color; showImage clears
                // this tint once the real bitmap arrives.
                ViewExtensionsKt.setImageTintRes(systemImage, palette.getFgSystemMessage(), PorterDuff.Mode.SRC_ATOP);
                systemImage.setImageResource(DrawableRes.image_placeholder);
                remoteImageLoading = feedback;

                DeviceUtils.launchDefault(new Function0() {
                    @Override
                    public Object invoke() {
                        try {
                            Bitmap bitmap = Glide.with(context).asBitmap().load(feedback.getContent()).submit().get();
                            if (bitmap != null) {
                                DeviceUtils.launchMain(new Function0() {

                                    @Override
                                    public Object invoke() {
                                        if (remoteImageLoading != feedback) {
                                            return Unit.INSTANCE;
                                        }
                                        showImage(bitmap);

                                        if (!feedback.isRemoteAttachmentLoaded()) {
                                            feedback.setRemoteAttachmentLoaded(true);
                                            updateHeaderDivider(true);
                                        }
                                        return Unit.INSTANCE;
                                    }

                                });
                            }
                        } catch (Throwable e) {
                        }
                        return Unit.INSTANCE;
                    }

                });

            } else {
                ViewExtensionsKt.hide(systemImage);
                ViewExtensionsKt.show(systemText);

                systemText.setText(feedback.getContent());
                ViewExtensionsKt.setTextColorRes(systemText, palette.getFgSystemMessage());
            }
        }

        /**
         * Sets the shared row parts (time label and its colors, synced mark) and then hands off by
         * source.
         */
        public final void bind(Feedback feedback, boolean expanded) {
            View view = container;
            // This is cleared on every bind so that a remote image still loading for a row this
            // holder showed earlier is dropped. The loaders check it on the main thread before
            // they bind the bitmap.
            remoteImageLoading = null;

            // The row background matches the list background set in setupUi.
            ViewExtensionsKt.setBackgroundColorRes(view, palette.getBgStatusBar());

            if (feedback == null) {
                ViewExtensionsKt.hide(userContainer);
                ViewExtensionsKt.hide(systemContainer);

            } else {
                // Each row's time text is set from its own date, whether or not it opens a group.
                timeText.setText(DeviceUtils.formatTime(feedback.getDate().getTime(), true));
                ViewExtensionsKt.setBackgroundTint(timeBackground, palette.getBgTime());
                ViewExtensionsKt.setTextColorRes(timeText, palette.getFgTime());

                // The synced mark appears only when the row opens a group and the message has a
                // non-zero remote id.
                if (feedback.getRemoteId() == 0 || !expanded) {
                    ViewExtensionsKt.hide(syncedMark);

                } else {
                    ViewExtensionsKt.show(syncedMark);
                }

                switch (feedback.getSource()) {
                    case USER:
                        bindUserMessage(feedback);
                        return;
                    case SYSTEM:
                        bindSystemMessage(feedback);
                        return;
                    default:
                        return;
                }
            }
        }

        /**
         * Sizes an image view so the bitmap's longer side equals half of the screen width less
         * 120dp.
         */
        public final void fitImage(Bitmap bitmap, ImageView view) {
            int screenWidth = DeviceUtils.getScreenWidth(context);
            int dp = DeviceUtils.dpToPx(context, 120.0f);
            // The int division happens before the float conversion: a 1080 px screen at 3x density
            // gives (1080 - 360) / 2 = 360, and 1081 also gives 360.
            float longSide = (screenWidth - dp) / 2;

            // The longer side of the bitmap is set to longSide and the other side is scaled to keep
            // the aspect ratio.
            if (bitmap.getWidth() < bitmap.getHeight()) {
                // Portrait, for example: an 800x1200 bitmap with longSide 360 gets a width of 800
                // * 360 / 1200 = 240 and a height of 360.
                ViewExtensionsKt.setSizeFloat(view, bitmap.getWidth() * longSide / bitmap.getHeight(), longSide);
                return;
            }

            ViewExtensionsKt.setSizeFloat(view, longSide, bitmap.getHeight() * longSide / bitmap.getWidth());
        }

    }

}
