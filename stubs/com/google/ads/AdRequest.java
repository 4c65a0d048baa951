// Stand-in for the ad SDK's ad request: there is no ad network here, so a request carries nothing.
package com.google.ads;

public class AdRequest {
}
