package app.util;

/**
 * App-wide handler slot. AppConfig.build() installs the builder's handler once; later builds keep
 * the first one.
 */
public abstract class AppHandler {

    public static final Companion Companion = new Companion();

    private static AppHandler instance;

    public static final class Companion {

        private Companion() {
        }

        public final AppHandler getInstance() {
            return instance;
        }

        public final void setInstance(AppHandler handler) {
            instance = handler;
        }
    }
}
