/*
 * Carries one flag telling receivers to enable or disable the sport selector.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

public class EnableDisableSportSelectorEvent {
    public boolean enabled;
}
