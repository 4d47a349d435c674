/*
 * Stores CdbResponseSlot objects in a HashMap keyed by a b_2 built from the slot's size, its l()
 * value and a derived ad type. putSlot builds the key itself, but getSlot and removeSlot take a
 * ready key, so callers should build keys through toSlotKey for lookups to match.
 */
package adcache;

import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.CdbResponseSlot;

import g6.a_2;
import g6.h_2;

import i6.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches CDB response slots by their ad unit key.
 */
public class SlotCache {

    private final Map<b_2, CdbResponseSlot> slots;
    private final h_2 sizeProvider;

    public SlotCache(h_2 sizeProvider) {
        this.slots = new HashMap<>();
        this.sizeProvider = sizeProvider;
    }

    private AdSize swapDimensions(AdSize size) {
        return new AdSize(size.getHeight(), size.getWidth());
    }

    /**
     * The order matters: q() wins over r(), and both win over the size comparison.
     */
    private a_2 resolveAdType(CdbResponseSlot responseSlot) {
        if (responseSlot.q()) {
            return a_2.CRITEO_CUSTOM_NATIVE;
        }
        if (responseSlot.r()) {
            return a_2.CRITEO_REWARDED;
        }
        AdSize screenSize = sizeProvider.a();
        AdSize swappedSize = swapDimensions(screenSize);
        AdSize adSize = new AdSize(responseSlot.o(), responseSlot.i());
        // A slot matching the provided size in either orientation is an interstitial
        if (adSize.equals(screenSize) || adSize.equals(swappedSize)) {
            return a_2.CRITEO_INTERSTITIAL;
        }
        return a_2.CRITEO_BANNER;
    }

    public CdbResponseSlot getSlot(b_2 key) {
        return slots.get(key);
    }

    public void putSlot(CdbResponseSlot slot) {
        b_2 key = toSlotKey(slot);
        // A slot whose l() is null gets no key and is dropped without an error.
        if (key != null) {
            slots.put(key, slot);
        }
    }

    public b_2 toSlotKey(CdbResponseSlot slot) {
        String impId = slot.l();
        if (impId == null) {
            return null;
        }
        a_2 type = resolveAdType(slot);
        AdSize size = new AdSize(slot.o(), slot.i());
        return new b_2(size, impId, type);

    }

    public void removeSlot(b_2 key) {
        slots.remove(key);
    }

}
