/*
 * Signals that the home page structure could not be obtained.
 */
package com.belderex.homefeature

class HomeStructureError : Exception("Home structure not available")
