package ua.net.pellenex.odessatv;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.rules.ExternalResource;

/**
 * The program server for a test, on the port of base_url_conf: the config (conf.json, which a test
 * may change), the current shows under tv_program_path (cur_shows.json), a schedule, and an icon
 * for any .png. A null body fails the request: the connection drops. The error path is answered
 * with HTTP 500.
 */
public class MockProgramServer extends ExternalResource {

    public JsonObject conf;
    public String curShows;
    public String schedule;
    public String error;
    public final List<String> paths = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws IOException {
        Host.start();
        conf = new JsonParser().parse(read("conf.json")).getAsJsonObject();
        curShows = read("cur_shows.json");
        final Buffer icon = new Buffer().readFrom(getClass().getResourceAsStream("/icon.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.equals(error)) return new MockResponse().setResponseCode(500);
                String body = path.equals("/new-odtv.json") ? (conf == null ? null : conf.toString())
                        : path.equals("/program/cur_shows") ? curShows
                        : path.startsWith("/program/get_all_show_by_id") ? schedule : null;
                if (path.endsWith(".png")) return new MockResponse().setBody(icon.clone());
                return body == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : new MockResponse().setBody(body);
            }
        });
        server.start(8080);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // the port is freed all the same
        }
    }

    /** How many requests asked for this path. */
    public int count(String path) {
        int n = 0;
        for (String p : paths) if (p.equals(path)) n++;
        return n;
    }

    private String read(String resource) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/" + resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
