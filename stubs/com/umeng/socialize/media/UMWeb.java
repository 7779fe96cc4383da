/*
 * Stand-in for com.umeng.socialize.media.UMWeb (Umeng social SDK, not served by any registry):
 * a web page to share, with title, thumbnail and description. Nothing here shares it, so it
 * keeps none of them.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
