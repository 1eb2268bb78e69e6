package com.zenratra.utils;

import java.io.File;

public final class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the image at this URL is in ResourceCache's directory.
     */
    public boolean isCached(String url) {
        // False when no cache directory is set or the URL is null, because file() returns null
        // then.
        File file = ResourceCache.getInstance().file(url);
        return file != null && file.exists();
    }
}
