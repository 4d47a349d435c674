package com.belderex.data;

/**
 * A notification sound: its id and the raw file it plays.
 */
public class NotificationSound {

    private String key;
    private String fileName;

    public NotificationSound(String key, String fileName) {
        this.key = key;
        this.fileName = fileName;
    }

    public String getKey() {
        return key;
    }

    public String getFileName() {
        return fileName;
    }
}
