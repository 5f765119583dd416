/*
 * Part of the API server stand-in (ApiServer): the https:// side of its single port. It ends TLS
 * with an SSLEngine (so it works with whichever provider is first, the JDK's or Robolectric's
 * Conscrypt) and relays the plain bytes to the HTTP server behind.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

final class TlsRelay {

    private final SSLEngine engine;
    private final Socket net;
    private final Socket plain;
    private final InputStream netIn;
    private final OutputStream netOut;
    private final Object writeLock = new Object();
    private ByteBuffer fromNet;
    private ByteBuffer toPlain;

    /**
     * @param firstByte the byte already read from net (the start of the client hello)
     */
    TlsRelay(SSLEngine engine, Socket net, int firstByte, Socket plain) throws IOException {
        this.engine = engine;
        this.net = net;
        this.plain = plain;
        this.netIn = net.getInputStream();
        this.netOut = net.getOutputStream();
        engine.setUseClientMode(false);
        fromNet = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        fromNet.put((byte) firstByte);
        toPlain = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
    }

    /** Handshakes, then relays both ways until either side closes; returns when done. */
    void run(Executor pool) throws IOException {
        engine.beginHandshake();
        while (true) {
            SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
            if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                runTasks();
            } else if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                wrapAndSend(ByteBuffer.allocate(0));
            } else if (status == SSLEngineResult.HandshakeStatus.NEED_UNWRAP
                    || "NEED_UNWRAP_AGAIN".equals(status.name())) {
                if (!unwrapOnce()) {
                    return;
                }
            } else {
                break;
            }
        }
        pool.execute(() -> {
            try {
                byte[] buf = new byte[8192];
                InputStream in = plain.getInputStream();
                int n;
                while ((n = in.read(buf)) > 0) {
                    wrapAndSend(ByteBuffer.wrap(buf, 0, n));
                }
            } catch (IOException ignored) {
                // the peer went away
            } finally {
                closeBoth();
            }
        });
        try {
            while (unwrapOnce()) {
                // relays what comes in
            }
        } finally {
            closeBoth();
        }
    }

    /** One unwrap step; plain text goes to the HTTP server. False once the TLS side has ended. */
    private boolean unwrapOnce() throws IOException {
        fromNet.flip();
        SSLEngineResult result;
        try {
            result = engine.unwrap(fromNet, toPlain);
        } finally {
            fromNet.compact();
        }
        if (toPlain.position() > 0) {
            toPlain.flip();
            plain.getOutputStream().write(toPlain.array(), toPlain.arrayOffset() + toPlain.position(), toPlain.remaining());
            plain.getOutputStream().flush();
            toPlain.clear();
        }
        switch (result.getStatus()) {
            case BUFFER_UNDERFLOW:
                if (!fromNet.hasRemaining()) {
                    fromNet = grow(fromNet, engine.getSession().getPacketBufferSize());
                }
                int n = netIn.read(fromNet.array(), fromNet.arrayOffset() + fromNet.position(), fromNet.remaining());
                if (n < 0) {
                    return false;
                }
                fromNet.position(fromNet.position() + n);
                return true;
            case BUFFER_OVERFLOW:
                toPlain = grow(toPlain, engine.getSession().getApplicationBufferSize());
                return true;
            case CLOSED:
                if (engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    engine.closeOutbound();
                    wrapAndSend(ByteBuffer.allocate(0));
                }
                return false;
            default:
                SSLEngineResult.HandshakeStatus status = result.getHandshakeStatus();
                if (status == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    runTasks();
                } else if (status == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    wrapAndSend(ByteBuffer.allocate(0));
                }
                return true;
        }
    }

    private void wrapAndSend(ByteBuffer source) throws IOException {
        synchronized (writeLock) {
            do {
                ByteBuffer out = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
                SSLEngineResult result;
                while (true) {
                    result = engine.wrap(source, out);
                    if (result.getStatus() != SSLEngineResult.Status.BUFFER_OVERFLOW) {
                        break;
                    }
                    out = grow(out, engine.getSession().getPacketBufferSize());
                }
                out.flip();
                if (out.hasRemaining()) {
                    netOut.write(out.array(), out.arrayOffset() + out.position(), out.remaining());
                    netOut.flush();
                }
                if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                    runTasks();
                }
                if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
                    if (source.hasRemaining()) {
                        throw new SSLException("TLS closed");
                    }
                    return;
                }
            } while (source.hasRemaining());
        }
    }

    private void runTasks() {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    private static ByteBuffer grow(ByteBuffer buffer, int more) {
        ByteBuffer bigger = ByteBuffer.allocate(buffer.capacity() + more);
        buffer.flip();
        bigger.put(buffer);
        return bigger;
    }

    private void closeBoth() {
        try {
            net.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        try {
            plain.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
