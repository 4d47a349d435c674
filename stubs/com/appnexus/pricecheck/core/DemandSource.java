// Stand-in for AppNexus PriceCheck's demand source.
package com.appnexus.pricecheck.core;

public abstract class DemandSource {
}
