// Stand-in for the ads library's banner (play-services-ads is not served here): a plain View
// that layouts can hold. No ad network is reached, so loading shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
