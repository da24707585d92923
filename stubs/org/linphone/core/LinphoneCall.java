/* Stand-in for the SIP engine's call (org.linphone.core.LinphoneCall): its state, remote address and duration. */
package org.linphone.core;

public class LinphoneCall {
    public enum State {
        IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia, Connected,
        StreamsRunning, Pausing, Paused, Resuming, PausedByRemote, CallUpdating, CallUpdatedByRemote, Error, CallEnd
    }

    private final LinphoneAddress remoteAddress;
    State state;
    ErrorInfo errorInfo = new ErrorInfo(Reason.None);
    boolean inConference;
    long answeredAt = -1;

    LinphoneCall(LinphoneAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        // A blank params object that ignores the call, unlike Linphone, which copies the call's
        // current parameters, video included.
        return new LinphoneCallParams();
    }

    public boolean isInConference() {
        return inConference;
    }

    /** Seconds since the remote side answered; 0 before. */
    public int getDuration() {
        return answeredAt < 0 ? 0 : (int) ((android.os.SystemClock.elapsedRealtime() - answeredAt) / 1000);
    }
}
