// Stand-in for the INFOnline SDK's session types (de.infonline.lib, not served here).
package de.infonline.lib;

public enum IOLSessionType {
    SZM
}
