package app.feedback.sync;

import com.google.android.gms.tasks.Task;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.util.DeviceUtils;
import app.util.Theme;
import app.util.TransitionHelper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mivelor.lib.common.app.Transitions;
import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;
import com.mivelor.lib.feedback.ui.ConversationActivity;

import remote.RemoteClient;

import java.util.Date;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;

/**
 * Entry point of the feedback library. A single instance is built by Builder and published through
 * Companion; the getters below fail if called before build() has set their field.
 */
public final class FeedbackSdk {
    
    public static final Companion Companion = new Companion(null);
    
    /**
     * Set only by Companion.setInstance; reading it through Companion.getInstance before build()
     * fails instead of returning null.
     */
    public static FeedbackSdk instance;
    
    public boolean initialized;
    /**
     * Wall-clock millis of the last accepted openConversation call; starts at 0 so the first call
     * always passes the debounce.
     */
    public long lastOpenTime;
    public FeedbackSyncManager controller;
    public Prefs prefs;
    public Config config;
    public InputCache mInputCache;
    public RemoteClient remote;
    
    public FeedbackSdk() {
    }
    
    public static FeedbackSdk getInstance() {
        return Companion.getInstance();
    }
    
    public static final Object requestPushTokenStatic(FeedbackSdk feedbackSdk) {
        return feedbackSdk.requestPushToken();
    }
    
    public static final void setInputCache(FeedbackSdk feedbackSdk, InputCache inputCache) {
        feedbackSdk.mInputCache = inputCache;
    }
    
    /**
     * Fetches a push token only when none is stored yet, so later builds do not ask again. Any
     * exception is caught and returned as a failure result instead of being thrown.
     */
    public final Object requestPushToken() {
        Object result;
        try {
            Result.Companion resultCompanion = Result.Companion;
            // An empty string stands for "no token", since Prefs maps a missing key to "".
            if (getPrefs().getFirebaseToken().length() <= 0) {
                FeedbackSdk feedbackSdk = this;
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenTask(feedbackSdk, task));
            }
            result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion resultCompanion = Result.Companion;
            result = ResultKt.createFailure(throwable);
        }
        return result;
    }
    
    /**
     * Completion handler for the token request. A null result or an unsuccessful task leaves the
     * stored token unchanged, and an empty token is never saved.
     */
    public static final void onTokenTask(FeedbackSdk feedbackSdk, Task task) {
        Intrinsics.checkNotNullParameter(feedbackSdk, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            Result.Companion resultCompanion = Result.Companion;
            String str = (String) task.getResult();
            if (str == null)
                return;
            if (task.isSuccessful() && str.length() > 0)
                feedbackSdk.getPrefs().saveToken(str);
        } catch (Throwable throwable) {
            Result.Companion resultCompanion = Result.Companion;
            ResultKt.createFailure(throwable);
        }
    }
    
    /**
     * The getters below are for lateinit-style fields: a null field makes Intrinsics fail with the
     * field's name instead of handing out null.
     */
    public final Config getConfig() {
        Config config = this.config;
        if (config == null)
            Intrinsics.throwUninitializedPropertyAccessException("config");
        return config;
    }
    
    public final FeedbackSyncManager getController() {
        FeedbackSyncManager feedbackSyncManager = this.controller;
        if (feedbackSyncManager == null)
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        return feedbackSyncManager;
    }
    
    public final InputCache getFeedbackInputCache() {
        InputCache inputCache = this.mInputCache;
        if (inputCache == null)
            Intrinsics.throwUninitializedPropertyAccessException("mInputCache");
        return inputCache;
    }
    
    public final Prefs getPrefs() {
        Prefs prefs = this.prefs;
        if (prefs == null)
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
        return prefs;
    }
    
    public final RemoteClient getRemote() {
        RemoteClient remoteClient = this.remote;
        if (remoteClient == null)
            Intrinsics.throwUninitializedPropertyAccessException("remote");
        return remoteClient;
    }
    
    public final boolean isInitialized() {
        return this.initialized;
    }
    
    public final void setConfig(Config config) {
        Intrinsics.checkNotNullParameter(config, "<set-?>");
        this.config = config;
    }
    
    public final void setController(FeedbackSyncManager feedbackSyncManager) {
        Intrinsics.checkNotNullParameter(feedbackSyncManager, "<set-?>");
        this.controller = feedbackSyncManager;
    }
    
    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    public final void setPrefs(Prefs prefs) {
        Intrinsics.checkNotNullParameter(prefs, "<set-?>");
        this.prefs = prefs;
    }
    
    public final void setRemote(RemoteClient remoteClient) {
        Intrinsics.checkNotNullParameter(remoteClient, "<set-?>");
        this.remote = remoteClient;
    }
    
    public final void saveUserId(String str) {
        Intrinsics.checkNotNullParameter(str, "uid");
        getPrefs().setUserId(str);
    }
    
    /**
     * Starts the conversation screen with the given theme, then applies the configured transition;
     * the transition call has to come after startActivity.
     */
    public final void openFeedback(Activity activity, Theme theme) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(theme, "theme");
        long now = System.currentTimeMillis();
        // Ignore repeated taps within half a second
        if (Math.abs(now - this.lastOpenTime) < 500L)
            return;
        this.lastOpenTime = now;
        Intent intent = new Intent(activity, ConversationActivity.class);
        intent.putExtra("extra_arg_theme", theme);
        activity.startActivity(intent);
        TransitionHelper.applyTransition(activity, getConfig().getTransition());
    }
    
    /**
     * Unread counts from the controller go to CountListener, which posts them as events.
     */
    public final Job refresh() {
        return getController().checkUnread(CountListener.INSTANCE);
    }
    
    /**
     * Value object for the host app's identity and storage location; equals and hashCode cover all
     * five fields.
     */
    public static final class App {
        
        public final String id;
        
        public final String name;
        
        public final String version;
        
        public final int icon;
        
        public final FeedbackSdk.Storage storage;
        
        public App(String id, String name, String version, int icon, FeedbackSdk.Storage storage) {
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(version, "version");
            Intrinsics.checkNotNullParameter(storage, "storage");
            this.id = id;
            this.name = name;
            this.version = version;
            this.icon = icon;
            this.storage = storage;
        }
        
        public final int getIcon() {
            return this.icon;
        }
        
        public final String getId() {
            return this.id;
        }
        
        public final FeedbackSdk.Storage getStorage() {
            return this.storage;
        }
        
        public final String getVersion() {
            return this.version;
        }
        
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof App))
                return false;
            App app = (App)obj;
            if (!Intrinsics.areEqual(this.id, app.id))
                return false;
            if (!Intrinsics.areEqual(this.name, app.name))
                return false;
            if (!Intrinsics.areEqual(this.version, app.version))
                return false;
            if (this.icon != app.icon)
                return false;
            if (!Intrinsics.areEqual(this.storage, app.storage))
                return false;
            return true;
        }
        
        public final int hashCode() {
            int i2 = this.id.hashCode();
            int i3 = this.name.hashCode();
            int i4 = this.version.hashCode();
            int i5 = Integer.hashCode(this.icon);
            int i6 = this.storage.hashCode();
            return (((i2 * 31 + i3) * 31 + i4) * 31 + i5) * 31 + i6;
        }
        
        public final String toString() {
            String str1 = this.id;
            String str2 = this.name;
            String str3 = this.version;
            int i2 = this.icon;
            FeedbackSdk.Storage str4 = this.storage;
            return "App(id=" + str1 + ", name=" + str2 + ", version=" + str3 + ", icon=" + i2 + ", storage=" + str4 + ")";
        }
    }
    
    public static final class Builder {
        
        public final String mContent;
        
        public final Context mContext;
        
        public int mIconRes;
        
        public Intent mIntent;
        
        public String mName;
        
        public Transitions.Transition mTransition;
        
        public final String mTitle;
        
        public ColorSet mColors;
        
        public NotificationElements mNotification;
        
        public String mBucket;
        
        public String mPath;
        
        /**
         * Title and content strings are read here because the seeded system messages in build()
         * use them. The default transition is FADE, and the notification channel is created up
         * front.
         */
        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.mContext = context;
            String str = context.getString(StringRes.titleString);
            Intrinsics.checkNotNullExpressionValue(str, "getString(...)");
            this.mTitle = str;
            String str1 = context.getString(StringRes.contentString);
            Intrinsics.checkNotNullExpressionValue(str1, "getString(...)");
            this.mContent = str1;
            this.mTransition = Transitions.Transition.FADE;
            createNotificationChannel(context);
        }
        
        public static final String titleOf(Builder builder) {
            return builder.mTitle;
        }
        
        public static final String contentOf(Builder builder) {
            return builder.mContent;
        }
        
        /**
         * Creates the reply channel once. If it already exists it is left unchanged, so a later
         * change to its name or importance will not reach installs that already have it.
         */
        public final void createNotificationChannel(Context context) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                if (notificationManager.getNotificationChannel("channel_feedback_reply") != null)
                    return;
                NotificationChannel notificationChannel = new NotificationChannel("channel_feedback_reply", context.getString(StringRes.channelNameString), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        
        /**
         * Every setter except setTransition is required; a missing value throws
         * IllegalStateException, and an icon of 0 counts as missing.
         */
        public final FeedbackSdk build() {
            if (this.mIconRes == 0)
                throw new IllegalStateException("missing app icon");
            String name = this.mName;
            if (name == null)
                throw new IllegalStateException("missing app name");
            Intent intent = this.mIntent;
            if (intent == null)
                throw new IllegalStateException("missing push intent");
            ColorSet colors = this.mColors;
            if (colors == null)
                throw new IllegalStateException("missing color set");
            String bucket = this.mBucket;
            if (bucket == null)
                throw new IllegalStateException("missing storage bucket");
            String path = this.mPath;
            if (path == null)
                throw new IllegalStateException("missing storage path");
            NotificationElements notification = this.mNotification;
            if (notification == null)
                throw new IllegalStateException("missing notification elements");
            Companion companion = FeedbackSdk.Companion;
            FeedbackSdk feedbackSdk = new FeedbackSdk();
            feedbackSdk.setPrefs(new Prefs(this.mContext));
            feedbackSdk.setConfig(new Config(intent, new App(DeviceUtils.getAppPackageName(), name, DeviceUtils.getVersionName(), this.mIconRes, new Storage(bucket, path)), colors, notification, this.mTransition));
            feedbackSdk.setRemote(new RemoteClient(feedbackSdk.getConfig()));
            // The instance is published before the controller is set, so code reached from here
            // must not call getController yet.
            companion.setInstance(feedbackSdk);
            FeedbackSyncManager controller = new FeedbackSyncManager(this.mContext);
            // Seeds the two system messages when no feedback has been stored yet
            final class OnFeedbacksLoaded extends Lambda implements Function1 {
                public OnFeedbacksLoaded() {
                    super(1);
                }
                
                public final void onLoaded(Feedback[] data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    if (data.length != 0)
                        return;
                    Source source = Source.SYSTEM;
                    // Dates 0 and 1 (and the matching longs) fix the order: the title message
                    // sorts before the content message.
                    Feedback feedback = new Feedback(0, null, source, Builder.titleOf(Builder.this), "", new Date(0L), 0L, true, true);
                    Feedback feedback1 = new Feedback(0, null, source, Builder.contentOf(Builder.this), "", new Date(1L), 1L, true, true);
                    FeedbackSyncManager manager = controller;
                    // The second message is sent only from the insert callback, so it is never
                    // posted before the first one.
                    manager.insertFeedback(feedback, new AddFeedbackCallback(manager, feedback1));
                }
                
                @Override
                public Object invoke(Object o) {
                    onLoaded((Feedback[]) o);
                    return Unit.INSTANCE;
                }
            }
            controller.loadFeedbacks(new OnFeedbacksLoaded());
            companion.getInstance().setController(controller);
            FeedbackSdk.setInputCache(companion.getInstance(), new InputCache());
            // This runs last, after the controller and input cache are in place, because the token
            // callback reads prefs through this instance.
            FeedbackSdk.requestPushTokenStatic(companion.getInstance());
            return companion.getInstance();
        }
        
        public final Builder setBucket(String bucket) {
            Intrinsics.checkNotNullParameter(bucket, "bucket");
            this.mBucket = bucket;
            return this;
        }
        
        public final Builder setColors(ColorSet colorSet) {
            Intrinsics.checkNotNullParameter(colorSet, "colors");
            this.mColors = colorSet;
            return this;
        }
        
        public final Builder setIcon(int icon) {
            this.mIconRes = icon;
            return this;
        }
        
        public final Builder setIntent(Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            this.mIntent = intent;
            return this;
        }
        
        public final Builder setName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.mName = name;
            return this;
        }
        
        public final Builder setNotificationElements(int title, int content, int icon) {
            this.mNotification = new NotificationElements(title, content, icon);
            return this;
        }
        
        public final Builder setPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.mPath = path;
            return this;
        }
        
        public final Builder setTransition(Transitions.Transition transition) {
            Intrinsics.checkNotNullParameter(transition, "transition");
            this.mTransition = transition;
            return this;
        }
    }
    
    /**
     * Holds the process-wide instance. A later build() replaces it.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        
        public Companion() {
        }
        
        public final FeedbackSdk getInstance() {
            FeedbackSdk feedbackSdk = FeedbackSdk.instance;
            if (feedbackSdk == null)
                Intrinsics.throwUninitializedPropertyAccessException("instance");
            return feedbackSdk;
        }
        
        public final void setInstance(FeedbackSdk feedbackSdk) {
            Intrinsics.checkNotNullParameter(feedbackSdk, "<set-?>");
            FeedbackSdk.instance = feedbackSdk;
        }
    }
    
    public static final class Config {
        
        public final FeedbackSdk.App app;
        
        public final ColorSet colors;
        
        public final Intent intent;
        
        public final NotificationElements notification;
        
        public final Transitions.Transition transition;
        
        public Config(Intent intent, FeedbackSdk.App app, ColorSet colorSet, NotificationElements notificationElements, Transitions.Transition transition) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            Intrinsics.checkNotNullParameter(app, "app");
            Intrinsics.checkNotNullParameter(colorSet, "colors");
            Intrinsics.checkNotNullParameter(notificationElements, "notification");
            Intrinsics.checkNotNullParameter(transition, "transition");
            this.intent = intent;
            this.app = app;
            this.colors = colorSet;
            this.notification = notificationElements;
            this.transition = transition;
        }
        
        public final FeedbackSdk.App getApp() {
            return this.app;
        }
        
        public final ColorSet getColors() {
            return this.colors;
        }
        
        public final Intent getIntent() {
            return this.intent;
        }
        
        public final NotificationElements getNotification() {
            return this.notification;
        }
        
        public final Transitions.Transition getTransition() {
            return this.transition;
        }
        
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Config))
                return false;
            Config config = (Config)obj;
            if (!Intrinsics.areEqual(this.intent, config.intent))
                return false;
            if (!Intrinsics.areEqual(this.app, config.app))
                return false;
            if (!Intrinsics.areEqual(this.colors, config.colors))
                return false;
            if (!Intrinsics.areEqual(this.notification, config.notification))
                return false;
            if (this.transition != config.transition)
                return false;
            return true;
        }
        
        public final int hashCode() {
            Intent intent = this.intent;
            int i2 = intent.hashCode();
            int i3 = this.app.hashCode();
            int i4 = this.colors.hashCode();
            int i5 = this.notification.hashCode();
            int i6 = this.transition.hashCode();
            return (((i2 * 31 + i3) * 31 + i4) * 31 + i5) * 31 + i6;
        }
        
        public final String toString() {
            Intent intent = this.intent;
            FeedbackSdk.App app = this.app;
            ColorSet colorSet = this.colors;
            NotificationElements notificationElements = this.notification;
            Transitions.Transition transition = this.transition;
            return "Config(intent=" + intent + ", app=" + app + ", colors=" + colorSet + ", notification=" + notificationElements + ", transition=" + transition + ")";
        }
    }
    
    public static final class NotificationElements {
        
        public final int content;
        
        public final int icon;
        
        public final int title;
        
        public NotificationElements(int title, int content, int icon) {
            this.title = title;
            this.content = content;
            this.icon = icon;
        }
        
        public final int getContent() {
            return this.content;
        }
        
        public final int getIcon() {
            return this.icon;
        }
        
        public final int getTitle() {
            return this.title;
        }
        
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof NotificationElements))
                return false;
            NotificationElements notificationElements = (NotificationElements)obj;
            if (this.title != notificationElements.title)
                return false;
            if (this.content != notificationElements.content)
                return false;
            if (this.icon != notificationElements.icon)
                return false;
            return true;
        }
        
        public final int hashCode() {
            int i2 = Integer.hashCode(this.title);
            int i3 = Integer.hashCode(this.content);
            int i4 = Integer.hashCode(this.icon);
            return (i2 * 31 + i3) * 31 + i4;
        }
        
        public final String toString() {
            int i2 = this.title;
            int i3 = this.content;
            int i4 = this.icon;
            return "NotificationElements(title=" + i2 + ", content=" + i3 + ", icon=" + i4 + ")";
        }
    }
    
    public static final class Storage {
        
        public final String bucket;
        
        public final String path;
        
        public Storage(String bucket, String path) {
            Intrinsics.checkNotNullParameter(bucket, "bucket");
            Intrinsics.checkNotNullParameter(path, "path");
            this.bucket = bucket;
            this.path = path;
        }
        
        public final String getBucket() {
            return this.bucket;
        }
        
        public final String getPath() {
            return this.path;
        }
        
        public final boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Storage))
                return false;
            Storage storage = (Storage)obj;
            if (!Intrinsics.areEqual(this.bucket, storage.bucket))
                return false;
            if (!Intrinsics.areEqual(this.path, storage.path))
                return false;
            return true;
        }
        
        public final int hashCode() {
            int i2 = this.bucket.hashCode();
            int i3 = this.path.hashCode();
            return i2 * 31 + i3;
        }
        
        public final String toString() {
            String str1 = this.bucket;
            String str2 = this.path;
            return "Storage(bucket=" + str1 + ", path=" + str2 + ")";
        }
    }
}
