/*
 * Value pair of height and offset for a list's empty state. The fields have no setters, and equals
 * and hashCode both use both fields. For height 10 and offset 4, hashCode gives 10*31+4 = 314, and
 * toString labels it UniversalListEmptyStateDimens.
 */
package app.ads;

public final class EmptyStateDimens {
    private int height;
    private int offset;

    public EmptyStateDimens(int height, int offset) {
        this.height = height;
        this.offset = offset;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmptyStateDimens)) {
            return false;
        }
        EmptyStateDimens emptyStateDimens = (EmptyStateDimens) other;
        return this.height == emptyStateDimens.height && this.offset == emptyStateDimens.offset;
    }

    @Override
    public int hashCode() {
        return (this.height * 31) + this.offset;
    }

    @Override
    public String toString() {
        return "UniversalListEmptyStateDimens(height=" + this.height + ", offset=" + this.offset + ")";
    }
}
