// Stand-in for WalletConnect v1 (org.walletconnect kotlin-walletconnect-lib, not served here): a session store kept as JSON in a file.
package org.walletconnect.impls;

import com.squareup.moshi.Moshi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileWCSessionStore implements WCSessionStore {

    private final File storageFile;
    private final Map<String, State> states = new LinkedHashMap<>();

    public FileWCSessionStore(File storageFile, Moshi moshi) {
        this.storageFile = storageFile;
        read();
    }

    @Override
    public synchronized State load(String id) {
        return states.get(id);
    }

    @Override
    public synchronized void store(String id, State state) {
        states.put(id, state);
        write();
    }

    @Override
    public synchronized void remove(String id) {
        states.remove(id);
        write();
    }

    @Override
    public synchronized List<State> list() {
        return new ArrayList<>(states.values());
    }

    private void read() {
        if (!storageFile.isFile() || storageFile.length() == 0) {
            return;
        }
        try (InputStream in = new FileInputStream(storageFile)) {
            byte[] bytes = new byte[(int) storageFile.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            JSONObject all = new JSONObject(new String(bytes, 0, off, StandardCharsets.UTF_8));
            Iterator<String> ids = all.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject s = all.getJSONObject(id);
                List<String> accounts = new ArrayList<>();
                JSONArray a = s.optJSONArray("accounts");
                if (a != null) {
                    for (int i = 0; i < a.length(); i++) {
                        accounts.add(a.getString(i));
                    }
                }
                states.put(id, new State(s.optString("handshakeTopic"), s.optString("bridge"), s.optString("key"),
                        s.optString("clientId"), s.isNull("peerId") ? null : s.optString("peerId"), accounts));
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    private void write() {
        JSONObject all = new JSONObject();
        try {
            for (Map.Entry<String, State> e : states.entrySet()) {
                State s = e.getValue();
                JSONObject o = new JSONObject();
                o.put("handshakeTopic", s.handshakeTopic);
                o.put("bridge", s.bridge);
                o.put("key", s.key);
                o.put("clientId", s.clientId);
                o.put("peerId", s.peerId == null ? JSONObject.NULL : s.peerId);
                o.put("accounts", new JSONArray(s.accounts == null ? new ArrayList<String>() : s.accounts));
                all.put(e.getKey(), o);
            }
        } catch (JSONException e) {
            return;
        }
        try (OutputStream out = new FileOutputStream(storageFile)) {
            out.write(all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
