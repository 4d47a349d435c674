/*
 * A Throwable with a fixed message naming a debug-settings app crash.
 */
package app.home

class DeliberateCrashException() : Throwable("DeliberateCrashOopsException: debug settings app crash")
