// Stand-in for Google Mobile Ads' AdView (ad service, not rebuilt): the app only declares a field of this type.
package com.google.android.gms.ads;

public final class AdView {
}
