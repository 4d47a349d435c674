/*
 * Empty abstract class with no members; it cannot be instantiated and gives subclasses nothing.
 */
package com.belderex.core;

public abstract class PlaceholderBase {
}
