package homefeature;

/**
 * Extends Throwable directly, not Exception, and always carries a fixed message.
 */
public final class DeliberateCrashException extends Throwable {
    public DeliberateCrashException() {
        super("DeliberateCrashOopsException: debug settings app crash");
    }
}
