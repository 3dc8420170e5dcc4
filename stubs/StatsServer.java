/*
 * Stand-in for the stats server, which can't be had here: it takes the event service's POSTs on
 * loopback, prints each batch that it received and answers 200; any other method gets 405.
 * Run as: java stubs/StatsServer.java [PORT]   (default 8080)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatsServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                String batch = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("batch received: " + batch);
                status = 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("stats server stand-in on http://127.0.0.1:" + port + "/");
    }
}
