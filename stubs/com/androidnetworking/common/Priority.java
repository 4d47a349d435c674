// Stand-in for Fast Android Networking's request priority (com.amitshekhar.android:android-networking, not served
// here). The stand-in runs requests in the order they come.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
