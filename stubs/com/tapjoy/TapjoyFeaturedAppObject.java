// Stand-in for the offers SDK's featured app: the points it pays.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public int amount;
}
