// Stand-in for the AATKit SDK's child-directed setting: the app does not mark its users as children.
package com.taltator.addapptr.internal.module;

public final class ChildNetworkStopList {
    private ChildNetworkStopList() {
    }

    public static boolean isChildDirected() {
        return false;
    }
}
