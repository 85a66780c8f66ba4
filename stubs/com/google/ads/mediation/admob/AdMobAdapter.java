// Stand-in for the AdMob mediation adapter class (an outside ad service, not part of this project).
// The screens only use it as the key of the network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
