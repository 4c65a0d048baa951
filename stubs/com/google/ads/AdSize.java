// Stand-in for the ad SDK's banner sizes: only the size that the app asks for, in dp.
package com.google.ads;

public enum AdSize {
	BANNER(320, 50);

	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
