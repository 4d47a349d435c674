package com.belderex.Interfaces;

/**
 * Told when a setting of a settings list changed.
 */
public interface SettingsChangedHandler {

    void settingsChanged();
}
