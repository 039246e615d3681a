// Stand-in for the two outside servers that TokenHubService calls, for tests and tries only:
// the token hub (bottomhalf.hub.url = .../hub) hands out a secret for the access token it was
// started with, and the token manager (bottomhalf.token.url = .../token) signs the claims it is sent
// into an HS256 JWT with that secret. JDK only; listens on the loopback address.
// Start: java stubs/TokenHub.java <port> <access-token>   (port 0 takes a free port)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TokenHub {
    public static void main(String[] args) throws IOException {
        final String accessToken = args[1];
        final byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        final String secret = base64(random);

        final var server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/hub", exchange -> {
            if (accessToken.equals(text(member(read(exchange), "AccessToken")))) {
                reply(exchange, 200, "{\"ResponseBody\":{\"Secret\":\"" + secret + "\"}}");
            } else {
                reply(exchange, 401, "{\"ErrorCode\":\"401\",\"ErrorMessage\":\"Unknown access token\"}");
            }
        });
        server.createContext("/token", exchange -> {
            final String body = read(exchange);
            if (!secret.equals(text(member(body, "Secret")))) {
                reply(exchange, 401, "{\"ErrorCode\":\"401\",\"ErrorMessage\":\"Unknown secret\"}");
                return;
            }
            final String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + base64(member(body, "Claims").getBytes(StandardCharsets.UTF_8));
            reply(exchange, 200, "{\"ResponseBody\":\"" + unsigned + "." + sign(unsigned, secret) + "\"}");
        });
        server.start();
        System.out.println("TokenHub listening on http://" + server.getAddress().getAddress().getHostAddress()
                + ":" + server.getAddress().getPort());
    }

    static String sign(String data, String secret) {
        try {
            final var mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // The raw JSON text of a member of the outermost object, or null when it has none.
    static String member(String json, String key) {
        int i = json.indexOf('{') + 1;
        while (i > 0 && i < json.length()) {
            final int keyStart = skip(json, i);
            if (json.charAt(keyStart) != '"') {
                return null;
            }
            final int keyEnd = end(json, keyStart);
            final int valueStart = skip(json, json.indexOf(':', keyEnd) + 1);
            final int valueEnd = end(json, valueStart);
            if (json.substring(keyStart + 1, keyEnd - 1).equals(key)) {
                return json.substring(valueStart, valueEnd).strip();
            }
            i = json.indexOf(',', valueEnd) + 1;
        }
        return null;
    }

    // The content of a JSON string, or null when the value is not a string.
    static String text(String raw) {
        return raw == null || !raw.startsWith("\"") ? null : raw.substring(1, raw.length() - 1).replaceAll("\\\\(.)", "$1");
    }

    static int skip(String json, int i) {
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }

    // The index just past the JSON value that starts at i.
    static int end(String json, int i) {
        int depth = 0;
        boolean inString = false;
        for (; i < json.length(); i++) {
            final char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth <= 0) {
                    return depth == 0 ? i + 1 : i;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return i;
    }
}
