/*
 * Serves remote media to a player through a loopback socket and saves a full copy while streaming.
 * getProxyUrl returns a file uri for a cached url; otherwise it returns a local address whose path
 * is the url-encoded source url. A daemon thread accepts connections and starts one thread per
 * request. Each request thread reads the request line and the Range header, fetches the source and
 * forwards chosen headers and the body. When the request starts from byte 0 and no other request
 * is writing that url, it also writes a temp file, renamed into place once complete, and posts
 * progress to listeners on the main thread.
 */
package com.zalvotec.sdk.widget.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalvotec.sdk.widget.videocache.file.FileNameGenerator;
import com.zalvotec.sdk.widget.videocache.file.Md5FileNameGenerator;
import com.zalvotec.sdk.widget.videocache.headers.EmptyHeadersInjector;
import com.zalvotec.sdk.widget.videocache.headers.HeaderInjector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple local proxy server on 127.0.0.1 that streams a source url to the player while writing it
 * to a file in the cache folder. A file is cached once it has been read to the end; until then the
 * bytes live in a ".download" file beside it.
 * <p/>
 * A request with a Range other than an open range from 0 is passed through without caching. If the server
 * socket cannot be opened, {@link #getProxyUrl(String)} returns the original url.
 *
 */
public class HttpProxyCacheServer {

    private static final String PROXY_HOST = "127.0.0.1";
    private static final String TEMP_POSTFIX = ".download";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    private final HeaderInjector headerInjector = new EmptyHeadersInjector();
    /**
     * Listeners are kept per source url in copy-on-write lists, so the main thread can iterate a
     * list while other threads register or unregister.
     */
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    /** Urls whose cache file is being written right now, so only one request writes each. */
    private final Set<String> caching = Collections.synchronizedSet(new HashSet<String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServerSocket serverSocket;

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
        cacheRoot.mkdirs();
        try {
            // Port 0 lets the system pick a free port, which getProxyUrl reads back; the socket is
            // bound to loopback only. If opening fails, serverSocket stays null and getProxyUrl
            // hands back the source url.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    acceptRequests();
                }
            }, "video-cache-server");
            // A daemon thread, so the accept loop does not keep the process alive.
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    public boolean isCached(String url) {
        // Only the renamed, complete file counts; a .download file still being written does not.
        return getCacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            // A complete copy is played straight from disk, without the proxy.
            return Uri.fromFile(cacheFile).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            // The source url is encoded into one path segment; processSocket strips the leading
            // slash and decodes it back.
            return "http://" + PROXY_HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        List<CacheListener> urlListeners = listeners.get(url);
        if (urlListeners == null) {
            urlListeners = new CopyOnWriteArrayList<>();
            listeners.put(url, urlListeners);
        }
        // A listener registered twice for the same url is kept once.
        if (!urlListeners.contains(cacheListener)) {
            urlListeners.add(cacheListener);
        }
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        // Removes the listener from every url it was registered for.
        for (List<CacheListener> urlListeners : listeners.values()) {
            urlListeners.remove(cacheListener);
        }
    }

    private File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void acceptRequests() {
        while (true) {
            try {
                // Blocks until a player connects; an IOException, such as from a closed socket,
                // ends the loop.
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                }, "video-cache-request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            String range = null;
            String line;
            // Headers end at the blank line. Only Range is kept, matched without regard to case:
            // "Range: bytes=0-" gives "bytes=0-".
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    range = line.substring(6).trim();
                }
            }
            // Without at least a method and a path there is nothing to fetch, and the socket is
            // closed with no answer.
            if (requestLine == null || requestLine.split(" ").length < 2) {
                return;
            }
            String path = requestLine.split(" ")[1];
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            serve(url, range, socket.getOutputStream());
        } catch (IOException e) {
            // the player closed the connection or the source failed: nothing to answer
        } finally {
            // The socket is closed here in every case, matching the Connection: close header sent
            // to the player.
            ProxyCacheUtils.close(socket);
        }
    }

    private void serve(String url, String range, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headerInjector.getHeaders(url).entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (range != null) {
            // The player's range goes to the source as given, so a partial request gets the
            // source's partial answer.
            connection.setRequestProperty("Range", range);
        }
        InputStream in = null;
        FileOutputStream tempOut = null;
        File tempFile = null;
        boolean cachingHere = false;
        try {
            int code = connection.getResponseCode();
            String contentLength = connection.getHeaderField("Content-Length");
            // A missing length becomes -1, which turns off percent progress and the length check
            // before the rename.
            long length = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + (code == 206 ? "Partial Content" : "OK") + "\r\n");
            appendHeader(head, connection, "Content-Type");
            appendHeader(head, connection, "Content-Length");
            appendHeader(head, connection, "Content-Range");
            appendHeader(head, connection, "Accept-Ranges");
            // Only these four source headers are forwarded, and the connection is marked close
            // because one socket serves one request.
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            // Error answers get only the status line and headers, with no body.
            if (code >= 400) {
                out.flush();
                return;
            }
            in = connection.getInputStream();
            // Only a read of the whole file can produce a complete cache file: no Range at all, or
            // "bytes=0-" with or without spaces.
            boolean fromStart = range == null || range.replace(" ", "").equals("bytes=0-");
            // caching.add returns false if another request is already writing this url; this
            // request then only streams.
            if (fromStart && (code == 200 || code == 206) && caching.add(url)) {
                cachingHere = true;
                tempFile = new File(getCacheFile(url).getPath() + TEMP_POSTFIX);
                tempOut = new FileOutputStream(tempFile);
            }
            byte[] buffer = new byte[8 * 1024];
            long written = 0;
            int lastPercents = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (tempOut != null) {
                    tempOut.write(buffer, 0, read);
                    written += read;
                    // Progress of the temp file: 250,000 of 1,000,000 bytes gives 25. It is
                    // reported only when it changes and while below 100, since 100 is kept for the
                    // finished file.
                    int percents = length > 0 ? (int) (written * 100 / length) : 0;
                    if (percents != lastPercents && percents < 100) {
                        lastPercents = percents;
                        notifyCacheAvailable(tempFile, url, percents);
                    }
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            if (tempOut != null) {
                tempOut.close();
                tempOut = null;
                File cacheFile = getCacheFile(url);
                // The file is kept only if every announced byte arrived (or no length was given)
                // and the rename succeeds. Otherwise tempFile stays set and the finally block
                // deletes it.
                if ((length < 0 || written == length) && tempFile.renameTo(cacheFile)) {
                    tempFile = null;
                    notifyCacheAvailable(cacheFile, url, 100);
                }
            }
        } finally {
            ProxyCacheUtils.close(in);
            ProxyCacheUtils.close(tempOut);
            if (tempFile != null) {
                tempFile.delete();
            }
            // Only the request that claimed the url releases it, so a pass-through request cannot
            // clear another request's claim.
            if (cachingHere) {
                caching.remove(url);
            }
            connection.disconnect();
        }
    }

    private void appendHeader(StringBuilder head, HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        if (value != null) {
            head.append(name).append(": ").append(value).append("\r\n");
        }
    }

    private void notifyCacheAvailable(final File file, final String url, final int percentsAvailable) {
        // The list is looked up now but iterated later on the main thread, so listeners added in
        // between are also told.
        final List<CacheListener> urlListeners = listeners.get(url);
        if (urlListeners == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : urlListeners) {
                    listener.onCacheAvailable(file, url, percentsAvailable);
                }
            }
        });
    }
}
