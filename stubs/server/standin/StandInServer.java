/*
 * Stand-in for the app's two backends, which cannot be had: the socket server that Core/NetControl
 * talks to (one JSON line in, {"code":..,"data":..} out, then close) and the HTTP payment and
 * parcel-tracking service that Core/HttpUtil posts to. Plain Java, started in-process on free
 * loopback ports by the tests and the start run. Every answer is computed from the Store.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** One server call: answers a request from the store. */
    public interface Call {
        Reply answer(JSONObject request) throws Exception;
    }

    /** A reply: {"code":code,"data":data}, optionally followed by raw bytes (file downloads). */
    public static class Reply {
        final int code;
        final Object data;
        final byte[] bytes;

        Reply(int code, Object data, byte[] bytes) {
            this.code = code;
            this.data = data;
            this.bytes = bytes;
        }

        public static Reply ok(Object data) {
            return new Reply(0, data, null);
        }

        public static Reply fail(Object data) {
            return new Reply(1, data, null);
        }

        /** A header line with the byte count, then the bytes themselves. */
        public static Reply file(byte[] bytes) {
            return new Reply(0, String.valueOf(bytes.length), bytes);
        }
    }

    public final Store store = new Store();
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, Call> httpCalls = new HashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private ServerSocket socket;
    private HttpServer http;

    public StandInServer() {
        HomeCalls.register(this);
        AccountCalls.register(this);
        ShopCalls.register(this);
        CartCalls.register(this);
        OrderCalls.register(this);
        PromoCalls.register(this);
        CommunityCalls.register(this);
        ElevatorCalls.register(this);
        ServiceCalls.register(this);
    }

    /** Registers a socket call under its "method" name. */
    public void on(String method, Call call) {
        calls.put(method, call);
    }

    /** Registers an HTTP call under its path (POST body = request JSON; the reply's data is the body). */
    public void onHttp(String path, Call call) {
        httpCalls.put(path, call);
    }

    public StandInServer start() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (Exception e) {
                    return;
                }
            }
        }, "stand-in-accept");
        accept.setDaemon(true);
        accept.start();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(pool);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            try {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Call call = httpCalls.get(path);
                if (call == null) {
                    status = 404;
                    body = ("no such path " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    Reply reply;
                    synchronized (store) {
                        reply = call.answer(text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    }
                    body = String.valueOf(reply.data).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        return this;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() throws Exception {
        socket.close();
        http.stop(0);
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            Reply reply = answer(line);
            OutputStream os = s.getOutputStream();
            JSONObject head = new JSONObject();
            head.put("code", reply.code);
            head.put("data", reply.data == null ? JSONObject.NULL : reply.data);
            if (reply.bytes == null) {
                os.write(head.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                // The header line and the file's bytes follow each other at once.
                os.write((head + "\n").getBytes(StandardCharsets.UTF_8));
                os.write(reply.bytes);
            }
            os.flush();
        } catch (Exception e) {
            System.out.println("[stand-in] " + e);
        }
    }

    /** Answers one request line; unknown methods and failures answer code -1 with the reason. */
    Reply answer(String line) {
        try {
            JSONObject request = new JSONObject(line);
            String method = request.optString("method");
            Call call = calls.get(method);
            if (call == null) {
                System.out.println("[stand-in] unknown method " + method);
                return new Reply(-1, "unknown method " + method, null);
            }
            synchronized (store) {
                return call.answer(request);
            }
        } catch (Exception e) {
            System.out.println("[stand-in] " + line + " -> " + e);
            return new Reply(-1, String.valueOf(e.getMessage()), null);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int n;
        while ((n = in.read(buff)) > 0) {
            out.write(buff, 0, n);
        }
        return out.toByteArray();
    }
}
