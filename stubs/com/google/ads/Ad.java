// Stand-in for the ad SDK (not rebuilt here): an ad, as handed to an AdListener.
package com.google.ads;

public interface Ad {
}
