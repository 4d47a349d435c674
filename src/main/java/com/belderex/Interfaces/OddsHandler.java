/*
 * Deprecated contract exposing a getter and setter for a single Odd value.
 */
package com.belderex.Interfaces;

import com.belderex.data.Odd;

@Deprecated
public interface OddsHandler {
	public Odd getOdd();

	public void setOdd(Odd odd);
}
