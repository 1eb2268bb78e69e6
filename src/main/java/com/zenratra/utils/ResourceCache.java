/*
 * Keeps downloaded files in the directory set by setCacheDir, naming each file after the last path
 * segment of its URL. fetch answers from the file when it exists, synchronously on the caller's
 * thread. Otherwise it downloads through HttpClient, writes the body to the cache, and then passes
 * the response on. preload is fetch with no callback, so it only fills the cache.
 */
package com.zenratra.utils;

import com.zenratra.utils.http.HttpCallback;
import com.zenratra.utils.http.HttpClient;
import com.zenratra.utils.http.HttpRequest;
import com.zenratra.utils.http.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloaded files kept in the cache directory under CacheFileUtils' name for the URL's last
 * segment; a cached file is not fetched again.
 */
public final class ResourceCache {
    private static final ResourceCache INSTANCE = new ResourceCache();
    private String cacheDir;

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void preload(String url) {
        fetch(url, null);
    }

    File file(String url) {
        if (cacheDir == null || url == null) {
            return null;
        }
        // Everything after the last '/' is sanitized by CacheFileUtils, so ".../img/a.png?v=2"
        // becomes "a.png_v_2", and URLs with the same last segment share one file. A null cache
        // directory or URL gives null.
        return new File(cacheDir, CacheFileUtils.getCacheFileName(url.substring(url.lastIndexOf('/') + 1)));
    }

    /**
     * The file's bytes, from the cache or else downloaded into it; the callback may be null.
     */
    void fetch(String url, final HttpCallback callback) {
        final File file = file(url);
        // Without a file, meaning no cache directory was set, every call downloads and nothing is
        // stored.
        if (file != null && file.exists()) {
            if (callback != null) {
                try {
                    callback.onResponse(new HttpResponse(200, read(file)));
                } catch (IOException e) {
                    // A cache read failure reaches the callback as a failure of a GET request
                    // built here, since no real request was made.
                    callback.onFailure(new HttpRequest(url, "GET", null, null), e);
                }
            }
            return;
        }
        HttpClient.request(url, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest call, IOException e) {
                DebugLog.error("download " + call.url, e);
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(HttpResponse response) {
                // The file is written before the callback runs, so a callback that checks the
                // cache finds the file unless the write failed.
                if (file != null) {
                    write(file, response.body);
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends.
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    // Written to a temporary file first so that a cached file is always whole.
    private static void write(File file, byte[] data) {
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(part);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            part.renameTo(file);
        } catch (IOException e) {
            DebugLog.error("cache " + file, e);
        }
    }
}
