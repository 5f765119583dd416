/*
 * Stand-in for the game's API server: the host that the Retrofit services behind WBHttp reach
 * (HttpConfigOptions apiDomain, rewritten by com.zalvotec.sdk.http.manager.UrlInterceptor;
 * AppInfoSPManager apiDomainName / Config.getHttpDomain) and the H5 host (htmlDomainName /
 * Config.getHtmlDomain). It runs in-process on 127.0.0.1; one port takes both http:// and https://
 * (the app picks the scheme per path), the TLS side with the certificate of LocalTls.
 *
 * Every path is answered with {"code":0,"msg":"","data":...}, data being what the run or the test
 * gave for that path (answer / load). Nothing is canned here. What the app sends is recorded and
 * can be read back; a run can have posted items appended to (or merged into) the data of another
 * path, so that lists and reads show what was posted. A path with no data gets HTTP 404, which
 * the app's Retrofit/Rx callbacks take as a failed request (HttpException -> onException).
 * Paths marked with encrypt(..) are answered as Base64(AES/ECB/NoPadding(text padded with
 * spaces)) with the shared key, which is what EncryCheckTool.decrypt(..).trim() reads (checkOnline,
 * the login/register replies). close() when done (the JDK HTTP server's dispatcher thread is not
 * a daemon).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public final class ApiServer implements Closeable {

    /** One request as the app sent it. */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final boolean tls;
        public final Map<String, List<String>> headers;
        public final String contentType;
        public final byte[] body;
        /** Query parameters, then form fields, JSON members or multipart text parts. */
        public final Map<String, String> fields;

        Recorded(String method, String path, String query, boolean tls, Map<String, List<String>> headers,
                 String contentType, byte[] body, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.tls = tls;
            this.headers = headers;
            this.contentType = contentType;
            this.body = body;
            this.fields = fields;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String field(String name) {
            return fields.get(name);
        }

        /** The fields the app's own call gave, without the common "__x_" parameters. */
        public JsonObject ownFields() {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!e.getKey().startsWith("__")) {
                    item.addProperty(e.getKey(), e.getValue());
                }
            }
            return item;
        }

        @Override
        public String toString() {
            return method + " " + path + (tls ? " (https) " : " ") + fields;
        }
    }

    private static final class Rule {
        final String targetPath;
        final String member;
        final boolean atFront;
        final boolean merge;

        Rule(String targetPath, String member, boolean atFront, boolean merge) {
            this.targetPath = targetPath;
            this.member = member;
            this.atFront = atFront;
            this.merge = merge;
        }
    }

    private static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new com.google.gson.GsonBuilder().serializeNulls().create();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Raw> raws = new HashMap<>();
    private final Map<String, JsonObject> failures = new HashMap<>();
    private final Set<String> encrypted = new LinkedHashSet<>();
    private final Map<String, List<Rule>> rules = new HashMap<>();
    private final List<Recorded> recorded = new ArrayList<>();
    private final Set<String> unanswered = new LinkedHashSet<>();
    private final Map<String, java.util.concurrent.CountDownLatch> holds = new HashMap<>();
    private volatile String encryptKey;

    private final SSLContext tls;
    private final ExecutorService pool;
    private HttpServer http;
    private ServerSocket front;
    private final Set<Integer> tlsPorts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile boolean closed;

    /**
     * @param tls server TLS context for the https:// side (LocalTls.serverContext()); null serves
     *            plain http only.
     */
    public ApiServer(SSLContext tls) {
        this.tls = tls;
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-api-" + (++count));
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Binds 127.0.0.1 on a free port (0) or the given one. */
    public synchronized ApiServer start(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(this::acceptLoop, "stub-api-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public int port() {
        return front.getLocalPort();
    }

    /** "127.0.0.1:port", the value for apiDomainName / htmlDomainName / HttpConfigOptions apiDomain. */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    public String url(String path) {
        return "http://" + domain() + normalize(path);
    }

    public String httpsUrl(String path) {
        return "https://" + domain() + normalize(path);
    }

    // ---------------------------------------------------------------- data a run gives

    /** data of {"code":0,"msg":"","data":data} for path. */
    public synchronized ApiServer answer(String path, JsonElement value) {
        String p = normalize(path);
        data.put(p, value == null ? JsonNull.INSTANCE : value.deepCopy());
        failures.remove(p);
        raws.remove(p);
        return this;
    }

    /** Same, with the data given as JSON text. */
    public ApiServer answer(String path, String json) {
        return answer(path, JsonParser.parseString(json));
    }

    /** A body sent as it is (no envelope), e.g. an H5 page or a reply the app reads unwrapped. */
    public synchronized ApiServer answerRaw(String path, String contentType, String body) {
        raws.put(normalize(path), new Raw(200, contentType, body.getBytes(StandardCharsets.UTF_8)));
        return this;
    }

    /** {"code":code,"msg":msg,"data":null}, the way the server reports a refused request. */
    public synchronized ApiServer fail(String path, int code, String msg) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg == null ? "" : msg);
        envelope.add("data", JsonNull.INSTANCE);
        failures.put(normalize(path), envelope);
        return this;
    }

    /** Loads {"/path": data, ...}; each entry as answer(path, data). */
    public ApiServer load(String json) {
        JsonObject all = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            answer(e.getKey(), e.getValue());
        }
        return this;
    }

    public ApiServer load(Reader reader) {
        JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            answer(e.getKey(), e.getValue());
        }
        return this;
    }

    public ApiServer load(File file) throws IOException {
        return load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A copy of the data held for path now (with what was posted into it), or null. */
    public synchronized JsonElement data(String path) {
        JsonElement value = data.get(normalize(path));
        return value == null ? null : value.deepCopy();
    }

    public synchronized ApiServer forget(String path) {
        String p = normalize(path);
        data.remove(p);
        raws.remove(p);
        failures.remove(p);
        return this;
    }

    /** Replies on these paths are encrypted with the shared key (see class comment). */
    public synchronized ApiServer encrypt(String... paths) {
        for (String path : paths) {
            encrypted.add(normalize(path));
        }
        return this;
    }

    /** The AES key (16, 24 or 32 bytes as UTF-8) shared with the app's WBNativeSecurityUtils. */
    public ApiServer setEncryptKey(String key) {
        this.encryptKey = key;
        return this;
    }

    /**
     * Each request to postPath adds its own fields (Recorded.ownFields) as one item to the list in
     * the data of listPath: the data itself when member is null, else data[member] (made if
     * missing). atFront puts the newest first. postPath is answered with the item as data unless
     * it has data of its own.
     */
    public synchronized ApiServer appendPosts(String postPath, String listPath, String member, boolean atFront) {
        addRule(postPath, new Rule(normalize(listPath), member, atFront, false));
        return this;
    }

    /**
     * Each request to postPath writes its own fields into the object in the data of readPath
     * (data itself when member is null, else data[member]).
     */
    public synchronized ApiServer mergePosts(String postPath, String readPath, String member) {
        addRule(postPath, new Rule(normalize(readPath), member, false, true));
        return this;
    }

    private void addRule(String postPath, Rule rule) {
        String p = normalize(postPath);
        List<Rule> list = rules.get(p);
        if (list == null) {
            list = new ArrayList<>();
            rules.put(p, list);
        }
        list.add(rule);
    }

    // ---------------------------------------------------------------- what the app sent

    public synchronized List<Recorded> requests() {
        return new ArrayList<>(recorded);
    }

    public synchronized List<Recorded> requests(String path) {
        String p = normalize(path);
        List<Recorded> list = new ArrayList<>();
        for (Recorded r : recorded) {
            if (r.path.equals(p)) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized Recorded lastRequest(String path) {
        List<Recorded> list = requests(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Waits until a request to path has come (any time since start or clearRequests); null on timeout. */
    public synchronized Recorded awaitRequest(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Recorded r;
        while ((r = lastRequest(path)) == null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return r;
    }

    /** Replies to path wait (recorded at once) until release(path): a slow network, so a screen is shown before its data. */
    public synchronized ApiServer hold(String path) {
        holds.put(normalize(path), new java.util.concurrent.CountDownLatch(1));
        return this;
    }

    public synchronized void release(String path) {
        java.util.concurrent.CountDownLatch gate = holds.remove(normalize(path));
        if (gate != null) {
            gate.countDown();
        }
    }

    public synchronized void clearRequests() {
        recorded.clear();
        unanswered.clear();
    }

    /** Paths the app asked for that had no data (answered 404), in order of first ask. */
    public synchronized Set<String> unanswered() {
        return new LinkedHashSet<>(unanswered);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = normalize(exchange.getRequestURI().getRawPath());
            String query = exchange.getRequestURI().getRawQuery();
            Headers headers = exchange.getRequestHeaders();
            boolean viaTls = tlsPorts.contains(exchange.getRemoteAddress().getPort());
            String contentType = headers.getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());

            Map<String, String> fields = new LinkedHashMap<>();
            parseQuery(query, fields);
            parseBody(contentType, body, fields);
            Map<String, List<String>> headerCopy = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                headerCopy.put(e.getKey(), Collections.unmodifiableList(new ArrayList<>(e.getValue())));
            }
            Recorded request = new Recorded(method, path, query, viaTls, Collections.unmodifiableMap(headerCopy),
                    contentType, body, Collections.unmodifiableMap(fields));

            int status;
            String type;
            byte[] reply;
            synchronized (this) {
                recorded.add(request);
                JsonObject item = request.ownFields();
                List<Rule> pathRules = rules.get(path);
                if (pathRules != null) {
                    for (Rule rule : pathRules) {
                        apply(rule, item);
                    }
                }
                Raw raw = raws.get(path);
                if (raw != null) {
                    status = raw.status;
                    type = raw.contentType;
                    reply = raw.body;
                } else if (failures.containsKey(path)) {
                    status = 200;
                    type = JSON;
                    reply = gson.toJson(failures.get(path)).getBytes(StandardCharsets.UTF_8);
                } else if (data.containsKey(path) || pathRules != null) {
                    JsonElement value = data.containsKey(path) ? data.get(path) : item;
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("code", 0);
                    envelope.addProperty("msg", "");
                    envelope.add("data", value);
                    status = 200;
                    type = JSON;
                    reply = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                } else {
                    unanswered.add(path);
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("code", 404);
                    envelope.addProperty("msg", "no data given for " + path);
                    envelope.add("data", JsonNull.INSTANCE);
                    status = 404;
                    type = JSON;
                    reply = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                }
                if (status == 200 && encrypted.contains(path)) {
                    reply = encryptReply(reply);
                    type = "text/plain; charset=utf-8";
                }
                notifyAll();
            }
            java.util.concurrent.CountDownLatch gate;
            synchronized (this) {
                gate = holds.get(path);
            }
            if (gate != null && !gate.await(30, java.util.concurrent.TimeUnit.SECONDS)) {
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            byte[] msg = ("stub server error: " + e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, msg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(msg);
            }
        } finally {
            exchange.close();
        }
    }

    private void apply(Rule rule, JsonObject item) {
        JsonElement target = data.get(rule.targetPath);
        if (rule.merge) {
            if (target == null || !target.isJsonObject()) {
                target = new JsonObject();
                data.put(rule.targetPath, target);
            }
            JsonObject object = target.getAsJsonObject();
            if (rule.member != null) {
                JsonElement inner = object.get(rule.member);
                if (inner == null || !inner.isJsonObject()) {
                    inner = new JsonObject();
                    object.add(rule.member, inner);
                }
                object = inner.getAsJsonObject();
            }
            for (Map.Entry<String, JsonElement> e : item.entrySet()) {
                object.add(e.getKey(), e.getValue().deepCopy());
            }
            return;
        }
        JsonArray list;
        if (rule.member == null) {
            if (target == null || !target.isJsonArray()) {
                target = new JsonArray();
                data.put(rule.targetPath, target);
            }
            list = target.getAsJsonArray();
        } else {
            if (target == null || !target.isJsonObject()) {
                target = new JsonObject();
                data.put(rule.targetPath, target);
            }
            JsonElement inner = target.getAsJsonObject().get(rule.member);
            if (inner == null || !inner.isJsonArray()) {
                inner = new JsonArray();
                target.getAsJsonObject().add(rule.member, inner);
            }
            list = inner.getAsJsonArray();
        }
        if (rule.atFront) {
            JsonArray reordered = new JsonArray();
            reordered.add(item.deepCopy());
            reordered.addAll(list);
            while (list.size() > 0) {
                list.remove(0);
            }
            list.addAll(reordered);
        } else {
            list.add(item.deepCopy());
        }
    }

    /** Base64(AES/ECB/NoPadding(text + spaces up to a multiple of 16)), as EncryCheckTool reads it. */
    public byte[] encryptReply(byte[] text) {
        String key = encryptKey;
        if (key == null) {
            throw new IllegalStateException("no encrypt key set");
        }
        try {
            int padded = (text.length + 15) / 16 * 16;
            byte[] block = new byte[Math.max(padded, 16)];
            java.util.Arrays.fill(block, (byte) ' ');
            System.arraycopy(text, 0, block, 0, text.length);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encode(cipher.doFinal(block));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseBody(String contentType, byte[] body, Map<String, String> into) {
        if (body.length == 0) {
            return;
        }
        String type = contentType == null ? "" : contentType.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text, into);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(contentType, body, into);
        } else {
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        into.put(e.getKey(), v.isJsonNull() ? null
                                : (v.isJsonPrimitive() ? v.getAsString() : v.toString()));
                    }
                }
            } catch (RuntimeException notJson) {
                // kept as the raw body only
            }
        }
    }

    /** Text parts (those without a filename) of a multipart body. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> into) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String name = headerParam(head, "name");
            if (name == null || headerParam(head, "filename") != null) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** "/v3/x" for "v3/x", "/v3/x/", "//v3/x" or "/v3/x?a=b". */
    static String normalize(String path) {
        String p = path == null ? "/" : path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        p = p.replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    // ---------------------------------------------------------------- one port for http and https

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket client = front.accept();
                pool.execute(() -> connect(client));
            } catch (IOException e) {
                if (closed) {
                    return;
                }
            }
        }
    }

    /**
     * A TLS client hello starts with byte 0x16; such a connection is unwrapped here. Either way the
     * bytes are relayed to the HTTP server behind; tlsPorts tells it which of its connections came
     * in over TLS.
     */
    private void connect(Socket client) {
        Socket upstream = null;
        try {
            InputStream rawIn = client.getInputStream();
            int first = rawIn.read();
            if (first < 0) {
                client.close();
                return;
            }
            upstream = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort());
            final Socket up = upstream;
            if (first == 0x16 && tls != null) {
                tlsPorts.add(up.getLocalPort());
                try {
                    new TlsRelay(tls.createSSLEngine(), client, first, up).run(pool);
                } finally {
                    tlsPorts.remove(up.getLocalPort());
                }
                return;
            }
            up.getOutputStream().write(first);
            pool.execute(() -> relayRequests(rawIn, up, client));
            relay(up.getInputStream(), client.getOutputStream());
            closeQuietly(client);
            closeQuietly(up);
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(upstream);
        }
    }

    /** Client to server. */
    private void relayRequests(InputStream in, Socket up, Socket down) {
        try {
            relay(in, up.getOutputStream());
        } catch (IOException ignored) {
            // the peer went away
        } finally {
            closeQuietly(down);
            closeQuietly(up);
        }
    }

    private static void relay(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the peer went away
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    @Override
    public synchronized void close() {
        closed = true;
        try {
            if (front != null) {
                front.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        if (http != null) {
            http.stop(0);
        }
        pool.shutdownNow();
    }
}
