/*
 * Calls ConfGetterAPI's per-channel schedule endpoint through a real Retrofit client against
 * MockProgramServer. It checks the path built from the base URL and the id, and that the day-keyed
 * JSON, an empty day included, decodes into CurShow lists.
 */
package ua.net.pellenex.odessatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ua.net.pellenex.odessatv.retrofit.ConfGetterAPI;
import ua.net.pellenex.odessatv.retrofit.model.CurShow;

@RunWith(RobolectricTestRunner.class)
public class ConfGetterAPITest {

    @Rule
    public final MockProgramServer server = new MockProgramServer();

    @Test
    public void getsOneChannelsShowsByDay() throws IOException {
        // Without a schedule body, the mock server would drop this request's connection.
        server.schedule = "{\"MONDAY\": [{\"nameChannel\": \"tv1\", \"nameShow\": \"Доброе утро\", \"startTime\": \"06:00\"}],"
                + " \"TUESDAY\": []}";
        ConfGetterAPI api = new Retrofit.Builder().baseUrl("http://localhost:8080/program/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ConfGetterAPI.class);
        // execute runs synchronously on the test thread, so no looper idling is needed.
        Map<String, List<CurShow>> days = api.getAllShowsById("tv1").execute().body();
        assertEquals("/program/get_all_show_by_id?id=tv1", server.paths.get(0));
        assertEquals("Доброе утро", days.get("MONDAY").get(0).getNameShow());
        assertTrue(days.get("TUESDAY").isEmpty());
    }
}
