/*
 * Contract for an object that holds an OddProvider and an integer selected slider index, with a
 * getter and setter for each.
 */
package com.belderex.Interfaces;

import com.belderex.data.OddProvider;

public interface OddProviderHandler {
	public OddProvider getOddProvider();

	public void setOddProvider(OddProvider oddProvider);

	public void setOddSliderSelectedIndex(int odd);

	public int getOddSliderSelectedIndex();
}
