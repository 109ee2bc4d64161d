/*
 * Unlike the real service, which reports observed weather, this one computes every value from the
 * city id and the day count since the epoch in UTC. A city therefore gets the same conditions all
 * day and different ones the next day, and the server listens only on loopback.
 */
package weatherstub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the public weather service, on this machine's loopback address. It answers the two
 * requests that WeatherService makes, "weather" and "forecast/daily", in the service's JSON shape
 * (Kelvin), with values computed from the city id, the day and the language ("zh" gives Chinese
 * descriptions). An id that is not in src/main/assets/cities.json gets the service's
 * "city not found" answer. Alone: java stubs/server/weatherstub/WeatherServer.java [port]
 */
public class WeatherServer {
    static final String[] ICONS = {"01d", "02d", "03d", "04d", "09d", "10d", "11d", "13d", "50d"};
    static final String[] EN = {"clear sky", "few clouds", "scattered clouds", "broken clouds",
            "shower rain", "rain", "thunderstorm", "snow", "mist"};
    static final String[] ZH = {"晴", "少雲", "多雲", "陰", "陣雨", "雨", "雷雨", "雪", "霧"};

    /** Requests answered so far. */
    public static final AtomicInteger requests = new AtomicInteger();

    public static HttpServer start(int port) throws IOException {
        Set<String> ids = new HashSet<>();
        Matcher m = Pattern.compile("\"id\"\\s*:\\s*(\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/assets/cities.json")), StandardCharsets.UTF_8));
        while (m.find())
            ids.add(m.group(1));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String id = query.getOrDefault("id", "");
            String[] words = query.getOrDefault("lang", "en").startsWith("zh") ? ZH : EN;
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String body;
            if (!ids.contains(id)) {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
            } else if (path.endsWith("/weather")) {
                body = current(Long.parseLong(id), words);
            } else if (path.endsWith("/forecast/daily")) {
                body = daily(Long.parseLong(id), words, Integer.parseInt(query.getOrDefault("cnt", "7")));
            } else {
                status = 404;
                body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String weather(long kind, String[] words) {
        int k = (int) (kind % ICONS.length);
        return String.format("[{\"description\":\"%s\",\"icon\":\"%s\"}]", words[k], ICONS[k]);
    }

    static String current(long id, String[] words) {
        long now = System.currentTimeMillis() / 1000;
        long day = now / 86400;
        // The temperature is a formula rather than a measurement, 285.15 K plus (id + day) mod 17,
        // so it always falls between 12 and 28 °C; for example, id 1 on day 19000 gives 19001 mod
        // 17 = 12, which is 297.15 K.
        double temp = 285.15 + (id + day) % 17;
        return String.format(java.util.Locale.ROOT,
                "{\"id\":%d,\"weather\":%s,\"main\":{\"temp\":%.2f,\"humidity\":%d},\"wind\":{\"speed\":%.1f,\"deg\":%d},\"dt\":%d,\"cod\":200}",
                id, weather(id + day, words), temp, 50 + (id + day) % 45, (id % 90) / 10.0, (id * 7 + day * 45) % 360, now);
    }

    static String daily(long id, String[] words, int count) {
        long day = System.currentTimeMillis() / 86400000L;
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            double mid = 285.15 + (id + day + i) % 17;
            list.append(i == 0 ? "" : ",").append(String.format(java.util.Locale.ROOT,
                    "{\"dt\":%d,\"temp\":{\"min\":%.2f,\"max\":%.2f},\"weather\":%s}",
                    (day + i) * 86400 + 43200, mid - 4, mid + 4, weather(id + day + i, words)));
        }
        return String.format("{\"cod\":\"200\",\"city\":{\"id\":%d},\"cnt\":%d,\"list\":[%s]}", id, count, list);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        start(port);
        System.out.println("Stand-in weather service on http://127.0.0.1:" + port + "/");
    }
}
