/*
 * Stand-in for the app's program server, which can't be had here. It serves, on localhost at the
 * port of base_url_conf (8080):
 *   /new-odtv.json              the config, as its operator wrote it (www/new-odtv.json)
 *   /cur_shows                  the show on air now on each channel, from schedule.csv
 *   /get_all_show_by_id?id=X    channel X's schedule, by day
 *   anything else               a file under www/ (the channel and genre images)
 * schedule.csv: channel id;day (MONDAY..SUNDAY, or * for every day);start;end (HH:MM, end up to
 * 24:00);show;description. Change the files and the answers change.
 * Run: java -cp <gson> stubs/ProgramServer.java stubs
 */

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProgramServer {

    private static Path dir;

    public static void main(String[] args) throws IOException {
        dir = Path.of(args.length > 0 ? args[0] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", ProgramServer::handle);
        server.start();
        System.err.println("program server stand-in on http://localhost:8080/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.equals("/cur_shows")) {
            body = json(curShows(LocalDateTime.now()));
        } else if (path.equals("/get_all_show_by_id")) {
            String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
            body = json(schedule(id, LocalDateTime.now()));
        } else {
            Path file = dir.resolve("www").resolve(path.substring(1)).normalize();
            if (!file.startsWith(dir.resolve("www")) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            if (path.endsWith(".png")) type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    /** The rows of schedule.csv: channel, day, start, end, show, description. */
    private static List<String[]> rows() throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("schedule.csv"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split(";", 6));
        }
        return rows;
    }

    private static int minutes(String time) {
        String[] hm = time.trim().split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static boolean on(String[] row, DayOfWeek day) {
        return row[1].equals("*") || DayOfWeek.valueOf(row[1]) == day;
    }

    /** Whether the row's show is on air now, if shown on this day. */
    private static boolean onAir(String[] row, DayOfWeek day, LocalDateTime now) {
        int at = now.getHour() * 60 + now.getMinute();
        return day == now.getDayOfWeek() && on(row, day) && minutes(row[2]) <= at && at < minutes(row[3]);
    }

    /** One show as CurShow reads it; progress is the part of it that has passed now, in percent. */
    private static Map<String, Object> show(String[] row, DayOfWeek day, LocalDateTime now) {
        int start = minutes(row[2]);
        int end = minutes(row[3]);
        int at = now.getHour() * 60 + now.getMinute();
        Map<String, Object> show = new LinkedHashMap<>();
        show.put("nameChannel", row[0]);
        show.put("nameShow", row[4]);
        show.put("startTime", row[2]);
        show.put("endTime", row[3]);
        show.put("description", row.length > 5 ? row[5] : "");
        show.put("dayOfWeek", day.name());
        show.put("progress", onAir(row, day, now) ? (at - start) * 100 / (end - start) : 0);
        return show;
    }

    private static List<Map<String, Object>> curShows(LocalDateTime now) throws IOException {
        List<Map<String, Object>> shows = new ArrayList<>();
        for (String[] row : rows()) {
            if (onAir(row, now.getDayOfWeek(), now)) shows.add(show(row, now.getDayOfWeek(), now));
        }
        return shows;
    }

    private static Map<String, List<Map<String, Object>>> schedule(String id, LocalDateTime now) throws IOException {
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        List<String[]> rows = rows();
        for (DayOfWeek day : DayOfWeek.values()) {
            List<Map<String, Object>> shows = new ArrayList<>();
            for (String[] row : rows) {
                if (row[0].equals(id) && on(row, day)) shows.add(show(row, day, now));
            }
            days.put(day.name(), shows);
        }
        return days;
    }
}
