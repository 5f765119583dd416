/*
 * Stand-in for the WalletConnect v1 bridge that DAppManager names (the app reaches it through the
 * setting wb.walletconnect.bridge, which Hosts sets): a websocket relay on 127.0.0.1 over the
 * served netty (Moquette's). A client sends {"topic","type","payload",..}: "sub" subscribes its
 * socket to the topic; "pub" goes as sent to the topic's subscribers, or waits for the first one.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a websocket server on an OS-chosen loopback port, with one event-loop thread, and passes
 * each text frame to the synchronized relay, so topic state changes one message at a time.
 * Subscribers whose sockets have closed are dropped only when a "pub" reaches their topic.
 * Messages held for a topic all go to the first socket that subscribes, and are then discarded.
 */
public final class WcBridge implements Closeable {

    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final Map<String, List<Channel>> subscribers = new HashMap<>();
    private final Map<String, List<String>> waiting = new HashMap<>();
    private Channel server;

    public WcBridge start() throws IOException {
        ServerBootstrap bootstrap = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/", null, true), new SimpleChannelInboundHandler<TextWebSocketFrame>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
                                        relay(ctx.channel(), frame.text());
                                    }
                                });
                    }
                });
        try {
            server = bootstrap.bind("127.0.0.1", 0).sync().channel();
        } catch (Exception e) {
            group.shutdownGracefully();
            throw new IOException(e);
        }
        return this;
    }

    private synchronized void relay(Channel from, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String topic = message.get("topic").getAsString();
        String type = message.get("type").getAsString();
        if ("sub".equals(type)) {
            subscribers.computeIfAbsent(topic, t -> new ArrayList<>()).add(from);
            List<String> held = waiting.remove(topic);
            if (held != null) {
                held.forEach(m -> from.writeAndFlush(new TextWebSocketFrame(m)));
            }
        } else if ("pub".equals(type)) {
            List<Channel> to = subscribers.getOrDefault(topic, new ArrayList<>());
            to.removeIf(c -> !c.isActive());
            if (to.isEmpty()) {
                waiting.computeIfAbsent(topic, t -> new ArrayList<>()).add(text);
            }
            to.forEach(c -> c.writeAndFlush(new TextWebSocketFrame(text)));
        }
    }

    /** The bridge URL as the app's setting takes it ("http://127.0.0.1:port"; the transport dials ws://). */
    public String url() {
        return "http://127.0.0.1:" + ((InetSocketAddress) server.localAddress()).getPort();
    }

    @Override
    public void close() {
        if (server != null) {
            server.close();
        }
        group.shutdownGracefully();
    }
}
