package com.belderex.Interfaces;

import android.os.Bundle;

/**
 * Told when a list item of the given type is tapped, with its data.
 */
public interface OnItemClickListener {

    void onClick(int type, Bundle bundle);
}
