// Stand-in for the INFOnline SDK's privacy settings (de.infonline.lib, not served here).
package de.infonline.lib;

public enum IOLSessionPrivacySetting {
    LIN
}
