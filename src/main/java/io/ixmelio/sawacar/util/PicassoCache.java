package io.ixmelio.sawacar.util;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

/**
 * One Picasso for the whole app, with a memory cache, so images loaded once are not fetched again.
 */
public class PicassoCache {
    private static Picasso sPicasso;

    private PicassoCache() {
    }

    public static synchronized Picasso getInst(Context context) {
        if (sPicasso == null) {
            // The application context keeps this long-lived instance from holding an Activity.
            Context appContext = context.getApplicationContext();
            sPicasso = new Picasso.Builder(appContext)
                    .memoryCache(new LruCache(appContext))
                    .build();
        }
        return sPicasso;
    }
}
