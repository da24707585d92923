/*
 * Plain event value whose public fields are set once by the constructor; nothing here rounds or
 * checks the values.
 */
package com.selnodex.calls.events;

/** A finished call: its duration text, its billed minutes and the number called. */
public class BalanceEvent {
    public String durationText;
    public double duration;
    public String number;

    public BalanceEvent(String durationText, double duration, String number) {
        this.durationText = durationText;
        this.duration = duration;
        this.number = number;
    }
}
