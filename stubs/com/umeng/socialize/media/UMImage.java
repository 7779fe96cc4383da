/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK, not served by any registry):
 * an image to share, from a URL or a resource id, with an optional thumbnail. Nothing here
 * shares it, so it keeps none of them.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public void setThumb(UMImage thumb) {
    }
}
