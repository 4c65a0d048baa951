// Stand-in for the ad SDK's banner sizes: only the size that the app asks for.
package com.google.ads;

public enum AdSize {
	BANNER
}
