/*
 * STAND-IN for the weather web API, which these machines cannot reach: the tests and the README's
 * start run the app against it in-process. It serves on 127.0.0.1, at a port chosen at start, the
 * three endpoints the app calls, written from those calls and the API's public docs:
 *   /data/2.5/weather?q=City[,CC]&units=…   current weather
 *   /data/2.5/forecast?q=City[,CC]&units=…  40 three-hourly slots from the next whole 3 hours (UTC)
 *   /data/2.5/uvi?lat=…&lon=…                UV index of the nearest city
 * Cities come from a data file (stubs/cities.json is the sample): temperatures in Kelvin, wind in
 * m/s, converted as the API does (no units: Kelvin; metric: °C, m/s; imperial: °F, mph). Times come
 * from the clock; the forecast takes the file's forecast conditions in turn. An unknown city gets
 * 404 {"cod":"404","message":"city not found"}, a missing parameter 400.
 */
package weatherapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeatherApiStub {
    private static final long THREE_HOURS = 3 * 3600;
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final JsonArray cities;
    private final HttpServer server;
    private final AtomicInteger requestCount = new AtomicInteger();

    public WeatherApiStub(Path dataFile) throws IOException {
        cities = JsonParser.parseString(Files.readString(dataFile)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/", this::handle);
        server.start();
    }

    /** The base URL to put in MY_PREF API_URL. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/";
    }

    public int getRequestCount() {
        return requestCount.get();
    }

    public void stop() {
        server.stop(0);
    }

    private static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * The live API answers 401 when the appid key is missing or wrong, but no key is read here, so
     * every request is served.
     */
    private void handle(HttpExchange exchange) throws IOException {
        requestCount.incrementAndGet();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String units = params.getOrDefault("units", "standard");
        long now = System.currentTimeMillis() / 1000;
        int status = 200;
        JsonObject body;
        try {
            switch (exchange.getRequestURI().getPath().substring("/data/2.5/".length())) {
                case "weather": body = current(findCity(params), units, now); break;
                case "forecast": body = forecast(findCity(params), units, now); break;
                case "uvi": body = uvi(params, now); break;
                default: throw new ApiError(404, "Internal error");
            }
        } catch (ApiError e) {
            status = e.status;
            body = new JsonObject();
            body.addProperty("cod", String.valueOf(e.status));
            body.addProperty("message", e.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** q is "City" or "City,CC", matched without regard to case. */
    private JsonObject findCity(Map<String, String> params) throws ApiError {
        String q = params.get("q");
        if (q == null || q.isBlank())
            throw new ApiError(400, "Nothing to geocode");
        // Only a name and an optional country are matched. The live API also accepts
        // City,State,CC, which here compares the state with the country and gives 404.
        String[] parts = q.split(",");
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (city.get("name").getAsString().equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || city.get("country").getAsString().equalsIgnoreCase(parts[1].trim())))
                return city;
        }
        throw new ApiError(404, "city not found");
    }

    private static JsonObject current(JsonObject city, String units, long now) {
        JsonObject body = conditions(city.getAsJsonObject("current"), units);
        body.add("coord", coord(city));
        body.addProperty("dt", now);
        JsonObject sys = new JsonObject();
        sys.add("country", city.get("country"));
        sys.addProperty("sunrise", today(city, "sunrise", now));
        sys.addProperty("sunset", today(city, "sunset", now));
        body.add("sys", sys);
        body.add("name", city.get("name"));
        body.addProperty("cod", 200);
        return body;
    }

    private static JsonObject forecast(JsonObject city, String units, long now) {
        JsonArray data = city.getAsJsonArray("forecast");
        JsonArray list = new JsonArray();
        long first = (now / THREE_HOURS + 1) * THREE_HOURS;
        for (int i = 0; i < 40; i++) {
            long dt = first + i * THREE_HOURS;
            JsonObject slot = conditions(data.get(i % data.size()).getAsJsonObject(), units);
            slot.addProperty("dt", dt);
            slot.addProperty("dt_txt", DT_TXT.format(Instant.ofEpochSecond(dt)));
            list.add(slot);
        }
        JsonObject cityBody = new JsonObject();
        cityBody.add("name", city.get("name"));
        cityBody.add("coord", coord(city));
        cityBody.add("country", city.get("country"));
        cityBody.addProperty("sunrise", today(city, "sunrise", now));
        cityBody.addProperty("sunset", today(city, "sunset", now));
        JsonObject body = new JsonObject();
        body.addProperty("cod", "200");
        body.addProperty("cnt", list.size());
        body.add("list", list);
        body.add("city", cityBody);
        return body;
    }

    private JsonObject uvi(Map<String, String> params, long now) throws ApiError {
        double lat = number(params, "lat", "latitude");
        double lon = number(params, "lon", "longitude");
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double distance = Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lon").getAsDouble() - lon, 2);
            if (distance < nearestDistance) {
                nearest = city;
                nearestDistance = distance;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("lat", lat);
        body.addProperty("lon", lon);
        body.addProperty("date_iso", Instant.ofEpochSecond(now).toString());
        body.addProperty("date", now);
        body.add("value", nearest.get("uvi"));
        return body;
    }

    private static double number(Map<String, String> params, String key, String name) throws ApiError {
        try {
            return Double.parseDouble(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new ApiError(400, "wrong " + name);
        }
    }

    /** main, weather and wind of one set of conditions, in the requested units. */
    private static JsonObject conditions(JsonObject data, String units) {
        JsonObject main = new JsonObject();
        for (String key : new String[] {"temp", "temp_min", "temp_max"}) {
            double celsius = data.get(key).getAsDouble() - 273.15;
            double value = "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
            main.addProperty(key, Math.round(value * 100) / 100.0);
        }
        main.add("pressure", data.get("pressure"));
        main.add("humidity", data.get("humidity"));
        JsonObject weather = new JsonObject();
        for (String key : new String[] {"main", "description", "icon"})
            weather.add(key, data.get(key));
        JsonArray weathers = new JsonArray();
        weathers.add(weather);
        JsonObject wind = new JsonObject();
        double speed = data.get("speed").getAsDouble() * ("imperial".equals(units) ? 2.236936 : 1);
        wind.addProperty("speed", Math.round(speed * 100) / 100.0);
        wind.add("deg", data.get("deg"));
        JsonObject body = new JsonObject();
        body.add("main", main);
        body.add("weather", weathers);
        body.add("wind", wind);
        return body;
    }

    private static JsonObject coord(JsonObject city) {
        JsonObject coord = new JsonObject();
        coord.add("lon", city.get("lon"));
        coord.add("lat", city.get("lat"));
        return coord;
    }

    /** The city's sunrise or sunset ("07:58", UTC) on today's date (UTC), in epoch seconds. */
    private static long today(JsonObject city, String key, long now) {
        // Sunrise and sunset are the file's fixed clock times set on today's UTC date, so they do
        // not move with the season, whereas the live API reports each place's real times.
        return LocalDate.ofEpochDay(now / 86400).atTime(LocalTime.parse(city.get(key).getAsString())).toEpochSecond(ZoneOffset.UTC);
    }
}
