// Stand-in for WalletConnect v1 (org.walletconnect kotlin-walletconnect-lib, not served here): keeps the state of sessions by handshake topic.
package org.walletconnect.impls;

import java.util.List;

public interface WCSessionStore {

    State load(String id);

    void store(String id, State state);

    void remove(String id);

    List<State> list();

    final class State {
        public final String handshakeTopic;
        public final String bridge;
        public final String key;
        public final String clientId;
        public final String peerId;
        public final List<String> accounts;

        public State(String handshakeTopic, String bridge, String key, String clientId, String peerId, List<String> accounts) {
            this.handshakeTopic = handshakeTopic;
            this.bridge = bridge;
            this.key = key;
            this.clientId = clientId;
            this.peerId = peerId;
            this.accounts = accounts;
        }
    }
}
