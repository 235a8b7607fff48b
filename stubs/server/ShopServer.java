// Stand-in for the shop server (not to be had here): starts it on a port of 127.0.0.1 and stops it.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the shop's back end (app.mall.example, app.shop.example, appsearch.mall.example,
 * www.mall.example): a small HTTP server on the JDK's com.sun.net.httpserver that answers every
 * endpoint of API.md from the state it keeps in memory ({@link State}, seeded from seed.json).
 * The app reaches it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort), so
 * it routes on the path whatever the host.
 * <p>
 * Tests: {@code ShopServer server = ShopServer.start(0);} then {@code server.port()},
 * {@code server.state()} (public fields) or the getters below, and {@code server.stop()}.
 */
public final class ShopServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;

    private ShopServer(HttpServer http, ExecutorService executor, State state) {
        this.http = http;
        this.executor = executor;
        this.state = state;
    }

    /** Starts on port (0 = any free port) with the seed of State.load(); returns once listening. */
    public static ShopServer start(int port) throws IOException {
        State state = State.load();
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new Api(state));
        ExecutorService executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        System.out.println("[server] listening on 127.0.0.1:" + http.getAddress().getPort());
        return new ShopServer(http, executor, state);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to a phone (any type), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (state) {
            return state.lastSms.get(mobile);
        }
    }

    /** The code of the captcha image drawn for a deviceId, or null (consumed when checked). */
    public String captchaOf(String deviceId) {
        synchronized (state) {
            return state.captchas.get(deviceId);
        }
    }

    public List<State.Order> ordersOf(int uid) {
        return state.ordersOf(uid);
    }

    public State.Cart cartOf(int uid) {
        return state.cartOf(uid);
    }

    /** Runs the server on args[0] (default 8080) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        new CountDownLatch(1).await();
    }
}
