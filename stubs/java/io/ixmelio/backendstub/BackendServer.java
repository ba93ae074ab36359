/*
 * Stands in for the app's outside servers: its backend functions (https://functions.example/...,
 * the drivers search, confirm, update, drop-off, rate and remove calls), the directions web
 * service the route cost asks for, and the push service's send call. A small HTTP server in the
 * app's own process on 127.0.0.1, at the port of the backend_base_url setting, working on the
 * same in-memory Firebase Realtime Database replacement as the app.
 */
package io.ixmelio.backendstub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import io.ixmelio.sawacar.R;

/**
 * Endpoints (POST bodies and answers are JSON):
 * POST /getNormalDrivers, /getGovernorateDrivers, /confirmRequest, /updateRequest,
 * /updateDropOffLocation, /rate, /removeMyOrder; GET /directions/json?origin=&destination=;
 * GET /news; POST /fcm/send. A refused call answers 4xx with a plain-text reason.
 */
public final class BackendServer {
    private static final String RUNNING = "io.ixmelio.backendstub.server";
    private static final long BIND_WAIT_MS = 60_000;
    private static HttpServer sServer;
    private static Rides sRides;

    private BackendServer() {
    }

    /** Starts the server once; later calls keep the running one and serve for this context's
     *  application. */
    public static synchronized void start(Context context) {
        Context app = context.getApplicationContext();
        if (sServer != null && System.getProperties().get(RUNNING) == sServer) {
            sRides.setContext(app);
            return;
        }
        int port = URI.create(app.getString(R.string.backend_base_url)).getPort();
        final Rides rides = new Rides(app);
        // A server left by another class loader of this process (another Robolectric sandbox)
        // holds the port: it gives way.
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof HttpServer)
            ((HttpServer) other).stop(0);
        HttpServer server = null;
        long giveUp = System.currentTimeMillis() + BIND_WAIT_MS;
        while (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                // another process's server is still closing
                if (System.currentTimeMillis() > giveUp)
                    throw new IllegalStateException("backend stand-in: port " + port + " is in use", e);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
            }
        }
        server.createContext("/", exchange -> handle(rides, exchange));
        // One worker: calls are served in order, like one function instance.
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(RUNNING, server);
        sServer = server;
        sRides = rides;
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            System.getProperties().remove(RUNNING);
            sServer = null;
        }
    }

    private static void handle(Rides rides, HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Tree.begin();
            Object result = route(rides, exchange.getRequestMethod(), path,
                    query(exchange.getRequestURI().getRawQuery()), readBody(exchange));
            answer = result == null ? "" : new Gson().toJson(result);
        } catch (Refused e) {
            status = e.status;
            answer = e.getMessage();
        } catch (JsonSyntaxException | ClassCastException e) {
            status = 400;
            answer = "malformed request: " + e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Object route(Rides rides, String method, String path, Map<String, String> query,
                                String body) {
        if (method.equals("GET")) {
            switch (path) {
                case "/directions/json":
                    // Only origin and destination are read. A call without an API key, which the
                    // Directions API turns down with status REQUEST_DENIED, is still answered
                    // here.
                    return rides.directions(query.get("origin"), query.get("destination"));
                case "/news":
                    return rides.news();
            }
        } else if (method.equals("POST")) {
            Map<String, Object> json = Json.parseObject(body);
            switch (path) {
                case "/getNormalDrivers":
                    return rides.findDrivers(json, "normal");
                case "/getGovernorateDrivers":
                    return rides.findDrivers(json, "governorate");
                case "/confirmRequest":
                    rides.confirm(json);
                    return null;
                case "/updateRequest":
                    rides.update(json);
                    return null;
                case "/updateDropOffLocation":
                    return rides.updateDropOff(json);
                case "/rate":
                    rides.rate(json);
                    return null;
                case "/removeMyOrder":
                    rides.removeMyOrder(json);
                    return null;
                case "/fcm/send":
                    // No Authorization header is checked here, though FCM's send endpoint turns
                    // down a call without a server key.
                    return rides.push(json);
            }
        }
        throw new Refused(404, "no such endpoint: " + method + " " + path);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null)
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A call the backend turns down, answered with its HTTP status and reason. */
    static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }
}
