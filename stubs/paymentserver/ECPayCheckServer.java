package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment server, which can't be had here: a JDK HTTP server on 127.0.0.1 (any
 * free port). Its ECPayCheck (GET /ECPayment/ECPayPurchase) answers {"code": 1, "Result": page URL},
 * the page URL built from the request's AppID, UID, GameOrder and ItemID, or code 0 with the reason
 * when the UID or ItemID is missing. The payment page itself is a plain HTML page.
 */
public class ECPayCheckServer {
    private static final String[] PAGE_KEYS = {"AppID", "UID", "GameOrder", "ItemID"};
    private final HttpServer mServer;

    public ECPayCheckServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/ECPayment/ECPayPurchase", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                JSONObject answer = new JSONObject();
                try {
                    if (isEmpty(query.get("UID")) || isEmpty(query.get("ItemID"))) {
                        answer.put("code", 0).put("Result", "UID and ItemID are required");
                    } else {
                        StringBuilder page = new StringBuilder(base() + "/ECPayment/Page?");
                        for (String key : PAGE_KEYS) {
                            String value = query.get(key) == null ? "" : query.get(key);
                            page.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
                        }
                        page.setLength(page.length() - 1);
                        answer.put("code", 1).put("Result", page.toString());
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                reply(exchange, "application/json", answer.toString());
            }
        });
        mServer.createContext("/ECPayment/Page", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, "text/html; charset=utf-8", "<html><body><h1>ECPay</h1><p>" + exchange.getRequestURI().getRawQuery() + "</p></body></html>");
            }
        });
        mServer.start();
    }

    /** The ECPayCheck URL, in the form of NPPAYHttpClient.ECPaymentURL_tw. */
    public String checkUrl() {
        return base() + "/ECPayment/ECPayPurchase?";
    }

    public void stop() {
        mServer.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
