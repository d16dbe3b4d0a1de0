package ua.net.pellenex.odessatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.net.pellenex.odessatv.activity.MainActivity;
import ua.net.pellenex.odessatv.system.AppInstance;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final MockProgramServer server = new MockProgramServer();

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> Host.list(main).getAdapter() != null);
        return main;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEveryChannelWithItsCurrentShow() {
        MainActivity main = start();
        assertEquals(3, Host.list(main).getAdapter().getItemCount());
        assertEquals("http://localhost:8080/program/", AppInstance.getInstance().getTvProgramPath());
        assertEquals("http://localhost:8080/vote/", AppInstance.getInstance().getVoteAddres());
        View tv = Host.row(main, 1);
        assertEquals("ТВ Один", text(tv, R.id.note_title));
        assertEquals("Новости дня", text(tv, R.id.note_text));
        assertEquals(View.VISIBLE, tv.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(Host.idleUntil(() -> ((ImageView) Host.row(main, 1).findViewById(R.id.note_info_image)).getDrawable() != null));
        View radio = Host.row(main, 0);
        assertEquals("Хиты", text(radio, R.id.note_text));
        assertEquals(View.INVISIBLE, radio.findViewById(R.id.progress_bar).getVisibility());
        assertNotNull(AppInstance.getInstance().getGenreListArray());
    }
}
