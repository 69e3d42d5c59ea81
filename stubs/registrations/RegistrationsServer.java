package registrations;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the messaging registrations server, on loopback: it knows projects, their API keys
 * and registrations, and records each topic subscription it accepts. Requests go to
 * POST /v1/projects/{project}/registrations/{registration}/topicSubscriptions/{topic}:{action}.
 */
public final class RegistrationsServer {
    private final Map<String, String> apiKeys = new HashMap<>();
    private final Set<String> registrations = new HashSet<>();
    /**
     * "project/registration/topic:action" for each accepted request.
     */
    public final List<String> subscriptions = new ArrayList<>();
    private final HttpServer server;

    public RegistrationsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/projects/", this::handle);
        server.start();
    }

    /**
     * The base URL, for the app.registrations.url setting.
     */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public synchronized void register(String project, String apiKey, String registration) {
        apiKeys.put(project, apiKey);
        registrations.add(project + "/" + registration);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring("/v1/projects/".length()).split("/", -1);
        int status;
        if (!exchange.getRequestMethod().equals("POST")) {
            status = 405;
        } else if (path.length != 5 || !path[1].equals("registrations") || !path[3].equals("topicSubscriptions")
                || !apiKeys.containsKey(path[0]) || !registrations.contains(path[0] + "/" + path[2])) {
            status = 404;
        } else if (!apiKeys.get(path[0]).equals(exchange.getRequestHeaders().getFirst("x-goog-api-key"))) {
            status = 403;
        } else {
            subscriptions.add(path[0] + "/" + path[2] + "/" + path[4]);
            status = 200;
        }
        // Replies with a status and no body, whereas Google's REST APIs also send a JSON body,
        // error responses included.
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
