/*
 * Declares a component tied to one ServiceType that can be given the current session and asked
 * whether it is enabled; SessionDetails carries the session id.
 */
package session;

import kotlin.jvm.internal.Intrinsics;

public interface SessionController {

    enum ServiceType {
        CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI;

        /**
         * Builds a new array on each call, listing the three constants in declaration order, so
         * callers can change the array freely.
         */
        public static ServiceType[] allValues() {
            return new ServiceType[] {CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI};
        }
    }

    /**
     * Value holder whose equality, hash code and string form depend only on sessionId; the
     * constructor throws on a null id.
     */
    final class SessionDetails {

        public final String sessionId;

        public SessionDetails(String sessionId) {
            Intrinsics.checkNotNullParameter(sessionId, "sessionId");

            this.sessionId = sessionId;
        }

        public final String getSessionId() {
            return sessionId;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof SessionDetails)) {
                return false;
            }

            SessionDetails o = (SessionDetails) other;

            if (!Intrinsics.areEqual(sessionId, o.sessionId)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return sessionId.hashCode();
        }

        @Override
        public String toString() {
            return "SessionDetails(sessionId=" + sessionId + ")";
        }

    }

    ServiceType getServiceType();

    void setSessionDetails(SessionDetails sessionDetails);

    boolean isEnabled();

}
