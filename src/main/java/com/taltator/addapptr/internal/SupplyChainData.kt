/*
 * Holds a domain and account ID pair, both non-null strings.
 */
package com.taltator.addapptr.internal

class SupplyChainData(
    val domain: String,
    val accountId: String
)
