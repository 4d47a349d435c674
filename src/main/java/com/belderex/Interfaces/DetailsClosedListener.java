/*
 * Single-method callback that receives one boolean flag, whether to scroll down, when the details
 * view is closed.
 */
package com.belderex.Interfaces;

public interface DetailsClosedListener {

	void detailsClosed(boolean scrollDown);
}
