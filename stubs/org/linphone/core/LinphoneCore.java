/*
 * Stand-in for the SIP/media engine's core (org.linphone.core.LinphoneCore), which is no served
 * package. It keeps the calls, their states, the listeners, the mic and speaker flags and the
 * accounts, and tells every listener through callState as a core does. No media or network:
 * the remote side's acts are the methods under "The remote side", called by a run or a test.
 */
package org.linphone.core;

import org.linphone.core.LinphoneCall.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private final LpConfig config = new LpConfig();
    private boolean micMuted;
    private boolean speakerEnabled;
    private boolean networkReachable = true;

    public void addListener(LinphoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    void setState(LinphoneCall call, State state, String message) {
        call.state = state;
        if (state == State.CallEnd || state == State.Error) {
            calls.remove(call);
        }
        for (LinphoneCoreListenerBase listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    public LinphoneCall invite(String to) throws LinphoneCoreException {
        if (!networkReachable) {
            throw new LinphoneCoreException("network unreachable");
        }
        LinphoneCall call = new LinphoneCall(LinphoneCoreFactory.instance().createLinphoneAddress(to));
        calls.add(call);
        setState(call, State.OutgoingInit, "Starting outgoing call");
        setState(call, State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    /** The call that is neither paused nor still ringing in, or null. */
    public LinphoneCall getCurrentCall() {
        for (LinphoneCall call : calls) {
            if (call.state != State.Paused && call.state != State.IncomingReceived) {
                return call;
            }
        }
        return null;
    }

    public void terminateCall(LinphoneCall call) {
        setState(call, State.CallEnd, "Call terminated");
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : calls) {
            terminateCall(call);
        }
    }

    public void pauseCall(LinphoneCall call) {
        // Both states fire at once here, while Linphone reports Paused only after the remote side
        // accepts the hold.
        setState(call, State.Pausing, "Pausing call");
        setState(call, State.Paused, "Call paused");
    }

    public void resumeCall(LinphoneCall call) {
        setState(call, State.Resuming, "Resuming call");
        setState(call, State.StreamsRunning, "Streams running");
    }

    public void addToConference(LinphoneCall call) {
        // Only sets a flag here; Linphone also mixes the call's audio into the local conference.
        call.inConference = true;
    }

    public boolean isInConference() {
        return getConferenceSize() > 0;
    }

    public int getConferenceSize() {
        int size = 0;
        for (LinphoneCall call : calls) {
            size += call.inConference ? 1 : 0;
        }
        return size;
    }

    /** The call leaves the conference and is held, as a plain call. */
    public void removeFromConference(LinphoneCall call) {
        call.inConference = false;
        pauseCall(call);
    }

    public void leaveConference() {
        for (LinphoneCall call : calls) {
            // Clears every call's flag, so the conference reads as empty; in Linphone only the
            // local user leaves and the calls stay joined.
            call.inConference = false;
        }
    }

    public void terminateConference() {
        for (LinphoneCall call : calls) {
            if (call.inConference) {
                terminateCall(call);
            }
        }
    }

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enabled) {
        speakerEnabled = enabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    /** Off: every call ends and no account registers until it is set back on. */
    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
        if (!reachable) {
            terminateAllCalls();
        }
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister)
            throws LinphoneCoreException {
        // Keeps only the identity here; Linphone also applies the proxy, route and enableRegister
        // arguments.
        return new LinphoneProxyConfig(LinphoneCoreFactory.instance().createLinphoneAddress(identity));
    }

    public void addProxyConfig(LinphoneProxyConfig proxyConfig) {
        proxyConfigs.add(proxyConfig);
    }

    public void removeProxyConfig(LinphoneProxyConfig proxyConfig) {
        proxyConfigs.remove(proxyConfig);
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public void addAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.add(authInfo);
    }

    public void removeAuthInfo(LinphoneAuthInfo authInfo) {
        authInfos.remove(authInfo);
    }

    public LinphoneAuthInfo findAuthInfo(String username, String realm, String domain) {
        for (LinphoneAuthInfo authInfo : authInfos) {
            // realm is ignored here, unlike Linphone, which also matches on it when one is given.
            if (authInfo.username.equals(username) && authInfo.domain.equals(domain)) {
                return authInfo;
            }
        }
        return null;
    }

    public LpConfig getConfig() {
        return config;
    }

    // The remote side

    public LinphoneCall incomingCall(String from) throws LinphoneCoreException {
        LinphoneCall call = new LinphoneCall(LinphoneCoreFactory.instance().createLinphoneAddress(from));
        calls.add(call);
        setState(call, State.IncomingReceived, "Incoming call");
        return call;
    }

    public void remoteRinging(LinphoneCall call) {
        setState(call, State.OutgoingRinging, "Remote ringing");
    }

    public void remoteEarlyMedia(LinphoneCall call) {
        setState(call, State.OutgoingEarlyMedia, "Early media");
    }

    /** The call's duration counts from here. */
    public void remoteAnswers(LinphoneCall call) {
        call.answeredAt = android.os.SystemClock.elapsedRealtime();
        setState(call, State.Connected, "Connected");
        setState(call, State.StreamsRunning, "Streams running");
    }

    /** The remote side declines, is busy, is not found or can't take the media. */
    public void remoteFails(LinphoneCall call, Reason reason) {
        call.errorInfo = new ErrorInfo(reason);
        setState(call, State.Error, reason.name());
    }
}
