/*
 * Stand-in for Google Mobile Ads' banner AdView, which no registry here serves: a plain view that
 * the layouts hold and that shows a placeholder once a request is loaded. It fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }

    // A placeholder has nothing to refresh, so resume and pause leave it as it is.
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        setText("");
    }
}
