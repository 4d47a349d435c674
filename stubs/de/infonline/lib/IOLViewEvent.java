// Stand-in for the INFOnline SDK's view event (de.infonline.lib, not served here).
package de.infonline.lib;

public class IOLViewEvent extends IOLEvent {
    private final IOLViewEventType type;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        super(category, comment);
        this.type = type;
    }

    @Override
    public String toString() {
        return "view " + type + " [" + category + "] " + comment;
    }

    public enum IOLViewEventType {
        Appeared
    }
}
