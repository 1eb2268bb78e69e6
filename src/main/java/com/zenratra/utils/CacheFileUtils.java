package com.zenratra.utils;

public final class CacheFileUtils {

    /**
     * The cache file name for a downloaded file's name (the last segment of its URL).
     */
    public static String getCacheFileName(String fileName) {
        // Every disallowed character becomes "_": "a b.png" gives "a_b.png".
        return fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
