/*
 * Stand-in for the Aladhan prayer-time API (api.aladhan.com), which cannot be reached here.
 *
 * A small HTTP server on 127.0.0.1 that answers the one call the app makes,
 * GET /v1/calendar/{year}/{month}?latitude=..&longitude=..&method=.., with the JSON shape the app's
 * DTOs read (code, status, data[] of timings, date and meta). Every day of the asked month is
 * computed for the asked place and method with the adhan-java library; times are given in
 * Europe/Istanbul as "HH:mm (+03)". Methods: 13 Diyanet (Turkey: Fajr 18°, Isha 17°, with its
 * minute adjustments), 2 ISNA, 3 Muslim World League, 4 Umm al-Qura, 5 Egyptian; any other id is
 * answered with Muslim World League and says so in meta.method.
 *
 * Use: AladhanStubServer.start(port) (0 picks a free port), getBaseUrl() for the app's
 * "zenrelix.aladhan.baseUrl" system property, stop(). main(args) starts it on args[0] (or a free
 * port) and prints the base URL.
 */
package com.zenrelix.stubs;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerAdjustments;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AladhanStubServer {
  private static final ZoneId ZONE = ZoneId.of("Europe/Istanbul");

  private static final Pattern CALENDAR_PATH = Pattern.compile("^/v1/calendar/(\\d{1,4})/(\\d{1,2})/?$");

  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

  private static final DateTimeFormatter GREGORIAN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

  private static final DateTimeFormatter READABLE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

  private final HttpServer server;

  private AladhanStubServer(HttpServer server) {
    this.server = server;
  }

  /** Starts the server on 127.0.0.1; port 0 takes any free port. */
  public static AladhanStubServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", AladhanStubServer::handle);
    server.start();
    return new AladhanStubServer(server);
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  /** The base URL with its trailing slash, as Retrofit needs it. */
  public String getBaseUrl() {
    return "http://127.0.0.1:" + getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  public static void main(String[] args) throws IOException {
    AladhanStubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.getBaseUrl());
  }

  private static void handle(HttpExchange exchange) throws IOException {
    try {
      Matcher path = CALENDAR_PATH.matcher(exchange.getRequestURI().getPath());
      if (!"GET".equals(exchange.getRequestMethod()) || !path.matches()) {
        respond(exchange, 404, error(404, "NOT_FOUND", "Invalid endpoint or resource."));
        return;
      }
      Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
      int year = Integer.parseInt(path.group(1));
      int month = Integer.parseInt(path.group(2));
      if (month < 1 || month > 12 || !query.containsKey("latitude") || !query.containsKey("longitude")) {
        respond(exchange, 400, error(400, "BAD_REQUEST", "Please specify a valid month, latitude and longitude."));
        return;
      }
      double latitude = Double.parseDouble(query.get("latitude"));
      double longitude = Double.parseDouble(query.get("longitude"));
      int method = query.containsKey("method") ? Integer.parseInt(query.get("method")) : 3;
      respond(exchange, 200, calendar(YearMonth.of(year, month), latitude, longitude, method));
    } catch (NumberFormatException e) {
      respond(exchange, 400, error(400, "BAD_REQUEST", "Invalid number: " + e.getMessage()));
    }
  }

  private static String calendar(YearMonth yearMonth, double latitude, double longitude, int method) {
    int methodId = methodId(method);
    StringBuilder json = new StringBuilder("{\"code\":200,\"status\":\"OK\",\"data\":[");
    for (int day = 1; day <= yearMonth.lengthOfMonth(); day++) {
      LocalDate date = yearMonth.atDay(day);
      PrayerTimes times = new PrayerTimes(
          new Coordinates(latitude, longitude),
          new DateComponents(date.getYear(), date.getMonthValue(), date.getDayOfMonth()),
          parameters(methodId));
      String suffix = " (" + offsetLabel(ZONE.getRules().getOffset(date.atTime(12, 0))) + ")";
      if (day > 1) json.append(',');
      json.append("{\"timings\":{")
          .append("\"Fajr\":\"").append(time(times.fajr)).append(suffix).append("\",")
          .append("\"Sunrise\":\"").append(time(times.sunrise)).append(suffix).append("\",")
          .append("\"Dhuhr\":\"").append(time(times.dhuhr)).append(suffix).append("\",")
          .append("\"Asr\":\"").append(time(times.asr)).append(suffix).append("\",")
          .append("\"Maghrib\":\"").append(time(times.maghrib)).append(suffix).append("\",")
          .append("\"Isha\":\"").append(time(times.isha)).append(suffix).append("\"},")
          .append("\"date\":{")
          .append("\"readable\":\"").append(date.format(READABLE)).append("\",")
          .append("\"timestamp\":\"").append(date.atTime(0, 1).atZone(ZONE).toEpochSecond()).append("\",")
          .append("\"gregorian\":{")
          .append("\"date\":\"").append(date.format(GREGORIAN)).append("\",")
          .append("\"day\":\"").append(String.format(Locale.ROOT, "%02d", day)).append("\",")
          .append("\"month\":{\"number\":").append(date.getMonthValue())
          .append(",\"en\":\"").append(date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).append("\"},")
          .append("\"year\":\"").append(date.getYear()).append("\"}},")
          .append("\"meta\":{")
          .append("\"latitude\":").append(latitude).append(',')
          .append("\"longitude\":").append(longitude).append(',')
          .append("\"timezone\":\"").append(ZONE.getId()).append("\",")
          .append("\"method\":{\"id\":").append(methodId)
          .append(",\"name\":\"").append(methodName(methodId)).append("\"}}}");
    }
    return json.append("]}").toString();
  }

  /** The ids the app offers; anything else is computed as Muslim World League (3). */
  private static int methodId(int method) {
    switch (method) {
      case 2:
      case 4:
      case 5:
      case 13:
        return method;
      default:
        return 3;
    }
  }

  private static CalculationParameters parameters(int methodId) {
    switch (methodId) {
      case 13:
        // Diyanet İşleri Başkanlığı: Fajr 18°, Isha 17°, then its fixed minute adjustments
        // (sunrise -7, dhuhr +5, asr +4, maghrib +7).
        return new CalculationParameters(18.0, 17.0, CalculationMethod.OTHER)
            .withMethodAdjustments(new PrayerAdjustments(0, -7, 5, 4, 7, 0));
      case 2:
        return CalculationMethod.NORTH_AMERICA.getParameters();
      case 4:
        return CalculationMethod.UMM_AL_QURA.getParameters();
      case 5:
        return CalculationMethod.EGYPTIAN.getParameters();
      default:
        return CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters();
    }
  }

  private static String methodName(int methodId) {
    switch (methodId) {
      case 13:
        return "Diyanet İşleri Başkanlığı, Turkey";
      case 2:
        return "Islamic Society of North America (ISNA)";
      case 4:
        return "Umm Al-Qura University, Makkah";
      case 5:
        return "Egyptian General Authority of Survey";
      default:
        return "Muslim World League";
    }
  }

  private static String time(Date instant) {
    return instant.toInstant().atZone(ZONE).format(TIME);
  }

  /** "+03" for a whole-hour offset, "+0330" otherwise, as Aladhan labels its times. */
  private static String offsetLabel(ZoneOffset offset) {
    int seconds = offset.getTotalSeconds();
    int minutes = Math.abs(seconds) / 60;
    String label = (seconds < 0 ? "-" : "+") + String.format(Locale.ROOT, "%02d", minutes / 60);
    return minutes % 60 == 0 ? label : label + String.format(Locale.ROOT, "%02d", minutes % 60);
  }

  private static String error(int code, String status, String message) {
    return "{\"code\":" + code + ",\"status\":\"" + status + "\",\"data\":\"" + message.replace("\"", "'") + "\"}";
  }

  private static Map<String, String> query(String rawQuery) {
    Map<String, String> values = new HashMap<>();
    if (rawQuery == null) return values;
    for (String pair : rawQuery.split("&")) {
      int equals = pair.indexOf('=');
      if (equals <= 0) continue;
      values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
          URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
    }
    return values;
  }

  private static void respond(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
