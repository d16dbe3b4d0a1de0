/*
 * Exercises MainActivity end to end against MockProgramServer. start builds the screen and idles
 * until its list has an adapter. The tests then read rows through Host, tap them, and inspect
 * started intents, dialogs, toasts and the server's request counts. Each test picks its case by
 * changing the served config or answers before start: the plain channel grid, publish mode, the
 * genre menu, the rating dialog, refresh with and without network, and failed requests.
 */
package ua.net.pellenex.odessatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ua.net.pellenex.odessatv.activity.GenreActivity;
import ua.net.pellenex.odessatv.activity.MainActivity;
import ua.net.pellenex.odessatv.retrofit.model.Channel;
import ua.net.pellenex.odessatv.system.AppInstance;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final MockProgramServer server = new MockProgramServer();

    /** Starts the app's launcher screen and waits until its list has an adapter. */
    static ActivityController<MainActivity> start() {
        // setup takes the activity through create, start and resume. The looper is then run until
        // the app's answers have given the list an adapter.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // idleUntil gives up after five seconds without failing, so a list that never loads is
        // caught by the caller's asserts.
        Host.idleUntil(() -> Host.list(controller.get()).getAdapter() != null);
        return controller;
    }

    /** Taps a row and returns the intent of the screen it started, or null. */
    static Intent tap(MainActivity main, int row) {
        // A click that starts nothing leaves getNextStartedActivity null, which the catalog test
        // relies on.
        Host.row(main, row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private JsonObject dialog() {
        // The first dialog entry of the served config. Changing it before start changes what the
        // app receives.
        return server.conf.getAsJsonArray("dialogs").get(0).getAsJsonObject();
    }

    @Test
    public void showsEveryChannelWithItsCurrentShow() {
        MainActivity main = start().get();
        assertEquals(3, Host.list(main).getAdapter().getItemCount());
        assertEquals("http://localhost:8080/program/", AppInstance.getInstance().getTvProgramPath());
        assertEquals("http://localhost:8080/vote/", AppInstance.getInstance().getVoteAddres());
        // Of tv1's two shows, the last one wins.
        View tv = Host.row(main, 1);
        assertEquals("ТВ Один", Host.text(tv, R.id.note_title));
        assertEquals("Новости дня", Host.text(tv, R.id.note_text));
        ProgressBar bar = tv.findViewById(R.id.progress_bar);
        assertEquals(45, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The icon arrives asynchronously through Picasso, so the looper is polled instead of the
        // drawable being read once. The row is looked up again on each pass.
        assertTrue(Host.idleUntil(() -> ((ImageView) Host.row(main, 1).findViewById(R.id.note_info_image)).getDrawable() != null));
        View radio = Host.row(main, 0);
        assertEquals("Хиты", Host.text(radio, R.id.note_text));
        // The radio row hides its progress bar even though it has a current show.
        assertEquals(View.INVISIBLE, radio.findViewById(R.id.progress_bar).getVisibility());
        // A channel without a show gets an empty line and a hidden bar, not the row before's.
        View archive = Host.row(main, 2);
        assertEquals("", Host.text(archive, R.id.note_text));
        assertEquals(View.INVISIBLE, archive.findViewById(R.id.progress_bar).getVisibility());
        // Genres: a channel joins each listed genre it names; unlisted ones are ignored; a listed
        // genre without channels gets an empty list.
        Map<String, List<Channel>> genres = AppInstance.getInstance().getGenreListArray();
        assertEquals(new HashSet<>(Arrays.asList("Новости", "Музыка", "Спорт")), genres.keySet());
        assertEquals("ТВ Один", genres.get("Новости").get(0).getName());
        assertEquals("ТВ Один", genres.get("Музыка").get(1).getName());
        assertTrue(genres.get("Спорт").isEmpty());
        // show_dialog "false" shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void publishModeShowsOnlyPublishChannelsEvenWithGenreMenu() {
        // Adding app_id_1 to publish_mode turns on publish mode. The app announces it in a toast,
        // and it takes precedence over genre_menu.
        server.conf.getAsJsonArray("publish_mode").add("app_id_1");
        server.conf.addProperty("genre_menu", true);
        MainActivity main = start().get();
        assertTrue(ShadowToast.showedToast("publish mode app_id_1"));
        // Only the publish channel remains, and it still shows its current show.
        assertEquals(1, Host.list(main).getAdapter().getItemCount());
        assertEquals("Витрина", Host.text(Host.row(main, 0), R.id.note_title));
        assertEquals("Новости дня", Host.text(Host.row(main, 0), R.id.note_text));
    }

    @Test
    public void genreMenuShowsGenresAndOpensOne() {
        server.conf.addProperty("genre_menu", true);
        MainActivity main = start().get();
        // With genre_menu on, the rows are genres instead of channels.
        assertEquals(3, Host.list(main).getAdapter().getItemCount());
        assertEquals("Музыка", Host.text(Host.row(main, 1), R.id.note_title));
        assertTrue(Host.idleUntil(() -> ((ImageView) Host.row(main, 1).findViewById(R.id.note_info_image)).getDrawable() != null));
        // Tapping a genre row opens GenreActivity, with the genre's name as an extra.
        Intent genre = tap(main, 1);
        assertEquals(GenreActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("Музыка", genre.getStringExtra(main.getString(R.string.str_intent_genre)));
    }

    @Test
    public void dialogShowsWhenShowDialogIsTrueInAnyCase() {
        // Upper-case TRUE still shows the dialog, so the check ignores case.
        dialog().addProperty("show_dialog", "TRUE");
        ActivityController<MainActivity> controller = start();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Оцените нас", shadowOf(shown).getTitle());
        assertEquals("Нравится приложение?", shadowOf(shown).getMessage());
        // The negative button only closes the dialog; no activity is started.
        shown.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.idleUntil(() -> !shown.isShowing()));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // A pause and resume shows the dialog again as a new AlertDialog, so the wait is for the
        // latest dialog to differ from the first.
        controller.pause().resume();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the dialog's link as an ACTION_VIEW intent.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> !again.isShowing());
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:8080/rate", link.getDataString());
    }

    @Test
    public void dialogWithoutShowDialogStaysHidden() {
        // Without the key, Gson leaves show_dialog null, which does not count as true.
        dialog().remove("show_dialog");
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tapOnCatalogChannelDoesNothing() {
        // Row 2's channel has nothing to open, so no activity is started.
        assertNull(tap(start().get(), 2));
    }

    @Test
    public void refreshReloadsAndWithoutNetworkOnlyToasts() {
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        // A pull requests both the config and the current shows again. Each was requested once at
        // start, so each is requested twice after the refresh.
        Host.pull(main);
        assertTrue(Host.idleUntil(() -> server.count("/program/cur_shows") == 2));
        assertEquals(2, server.count("/new-odtv.json"));
        assertEquals(main.getString(R.string.str_list_channels_updated), ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a pull and a resume only show a toast; the config is not
        // requested a third time.
        shadowOf(network).setActiveNetworkInfo(null);
        Host.pull(main);
        controller.pause().resume();
        // Idles the full five seconds, so any request has time to arrive before the counts are
        // read.
        Host.idleUntil(() -> false);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.count("/new-odtv.json"));
    }

    @Test
    public void failedRequestsKeepTheScreenOrShowChannelsWithoutShows() {
        // A null body makes the server drop the cur_shows connection. The channels are still
        // listed, with empty text and hidden bars.
        server.curShows = null;
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();
        assertEquals(3, Host.list(main).getAdapter().getItemCount());
        assertEquals("", Host.text(Host.row(main, 1), R.id.note_text));
        assertEquals(View.INVISIBLE, Host.row(main, 1).findViewById(R.id.progress_bar).getVisibility());

        // The config request is now dropped too. The resume retries it, and the list already built
        // stays as it was.
        server.conf = null;
        controller.pause().resume();
        Host.idleUntil(() -> false);
        assertTrue(server.count("/new-odtv.json") > 1);
        assertEquals(3, Host.list(main).getAdapter().getItemCount());
        assertEquals("ТВ Один", Host.text(Host.row(main, 1), R.id.note_title));

        // An HTTP 500 on the config keeps the old list, just as a dropped connection does.
        server.error = "/new-odtv.json";
        controller.pause().resume();
        // The third config request: one at start and one for each resume.
        assertTrue(Host.idleUntil(() -> server.count("/new-odtv.json") == 3));
        // Idles out the full five seconds, so the failed answer is handled before the title is
        // read again.
        Host.idleUntil(() -> false);
        assertEquals("ТВ Один", Host.text(Host.row(main, 1), R.id.note_title));
    }

    @Test
    public void adaptersShareOneChannelList() {
        MainActivity main = start().get();
        Intent genre = new Intent(main, GenreActivity.class).putExtra(main.getString(R.string.str_intent_genre), "Новости");
        // The genre screen is only set up for Новости; nothing on the main screen is touched, yet
        // its row count changes.
        Robolectric.buildActivity(GenreActivity.class, genre).setup();
        // The genre screen's adapter set the shared list: the main grid's rows now bind and open
        // that genre's channels.
        assertEquals(1, Host.list(main).getAdapter().getItemCount());
    }
}
