/*
 * An immutable pair of an enabled flag and a non-null booking. Equality, hashing and text all use
 * both fields. STABLE copies the booking model's $stable constant.
 */
package homefeature;

import com.belderex.core.models.coredata.GlobalAdBookingsModel;

import kotlin.jvm.internal.Intrinsics;

public final class DebugBookingItem {
    public static final int STABLE = GlobalAdBookingsModel.$stable;
    private final boolean enabled;
    private final GlobalAdBookingsModel booking;

    public DebugBookingItem(boolean enabled, GlobalAdBookingsModel booking) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        this.enabled = enabled;
        this.booking = booking;
    }

    public final GlobalAdBookingsModel getBooking() {
        return booking;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DebugBookingItem)) {
            return false;
        }
        DebugBookingItem debugBookingItem = (DebugBookingItem) obj;
        // The cheap flag comparison runs before the booking comparison through
        // Intrinsics.areEqual.
        if (this.enabled != debugBookingItem.enabled) {
            return false;
        }
        return Intrinsics.areEqual(this.booking, debugBookingItem.booking);
    }

    @Override
    public int hashCode() {
        // The flag maps to 1 for true and 0 for false, and the result is 31*flag + booking hash.
        // For example, true with a booking hash of 7 gives 38. booking is never null, because the
        // constructor checks it.
        boolean value = this.enabled;
        int hash = 1;
        if (!value) {
            hash = value ? 1 : 0;
        }
        return (hash * 31) + this.booking.hashCode();
    }

    @Override
    public String toString() {
        return "DebugBookingItem(enabled=" + this.enabled + ", booking=" + this.booking + ")";
    }
}
