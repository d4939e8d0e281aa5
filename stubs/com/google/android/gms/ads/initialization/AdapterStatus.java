// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public enum State { NOT_READY, READY }

    private final State _State;

    public AdapterStatus(State state) {
        _State = state;
    }

    public State getInitializationState() {
        return _State;
    }
}
