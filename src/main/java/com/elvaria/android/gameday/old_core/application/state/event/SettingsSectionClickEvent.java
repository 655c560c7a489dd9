/*
 * Fieldless event; its class alone signals a settings section click.
 */
package com.elvaria.android.gameday.old_core.application.state.event;

public class SettingsSectionClickEvent {
}
