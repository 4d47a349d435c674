// Stand-in for the INFOnline SDK's event base class (de.infonline.lib, not served here).
package de.infonline.lib;

public abstract class IOLEvent {
    final String category;
    final String comment;

    IOLEvent(String category, String comment) {
        this.category = category;
        this.comment = comment;
    }
}
