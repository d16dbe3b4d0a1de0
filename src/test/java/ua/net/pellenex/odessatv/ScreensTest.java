/*
 * Robolectric tests that open the genre, radio and video screens from the intents that taps on
 * main-screen rows produce, with a MockProgramServer rule answering their requests. Each test
 * starts the main activity, taps a row, builds the target activity from that intent, then waits
 * with Host.idleUntil for background loads before it asserts. Tests change the rule's conf or
 * error before the screens read them, and read request counts back from it. The last test measures
 * MyVideoView directly, with no activity.
 */
package ua.net.pellenex.odessatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import ua.net.pellenex.odessatv.activity.GenreActivity;
import ua.net.pellenex.odessatv.activity.MainActivity;
import ua.net.pellenex.odessatv.activity.RadioActivity;
import ua.net.pellenex.odessatv.activity.VideoActivity;
import ua.net.pellenex.odessatv.retrofit.model.Channel;

/** The screens that a tap on the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public final MockProgramServer server = new MockProgramServer();

    /**
     * Builds an EXACTLY spec of size pixels; the aspect-ratio test shows the view may still
     * measure itself smaller than that.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void genreScreenShowsItsChannelsAndRefreshes() {
        server.conf.addProperty("genre_menu", true);
        MainActivity main = MainActivityTest.start().get();
        Intent tapped = MainActivityTest.tap(main, 1);
        GenreActivity genre = Robolectric.buildActivity(GenreActivity.class, tapped).setup().get();
        // The count and the non-empty note together show that the first show request is done and
        // its data has reached row 1.
        assertTrue(Host.idleUntil(() -> server.count("/program/cur_shows") == 1 && Host.row(genre, 1) != null
                && !Host.text(Host.row(genre, 1), R.id.note_text).isEmpty()));
        assertEquals(2, Host.list(genre).getAdapter().getItemCount());
        assertEquals("Радио Один", Host.text(Host.row(genre, 0), R.id.note_title));
        assertEquals("Новости дня", Host.text(Host.row(genre, 1), R.id.note_text));

        Host.pull(genre);
        // A pull refresh makes a second show request, and the list confirms it with a toast.
        assertTrue(Host.idleUntil(() -> server.count("/program/cur_shows") == 2));
        assertEquals(genre.getString(R.string.str_list_channels_updated), ShadowToast.getTextOfLatestToast());

        // An error status shows the channels without shows.
        server.error = "/program/cur_shows";
        Host.pull(genre);
        // A count of 3 proves the failing request was made; the note being empty shows its error
        // was handled.
        assertTrue(Host.idleUntil(() -> server.count("/program/cur_shows") == 3 && Host.text(Host.row(genre, 1), R.id.note_text).isEmpty()));
        assertEquals(2, Host.list(genre).getAdapter().getItemCount());
    }

    @Test
    public void radioPlaysTheChannelUntilTheScreenIsDestroyed() {
        // Gives every stream a duration of 1000 ms and a preparation delay of 500 ms, so preparing
        // ends only once the scheduler moves past that delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 500));
        // A one-element array lets the lambda record each player as it is created; after the
        // second setup it holds the new screen's player.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        Intent tapped = MainActivityTest.tap(MainActivityTest.start().get(), 0);
        assertEquals(RadioActivity.class.getName(), tapped.getComponent().getClassName());
        ActivityController<RadioActivity> radio = Robolectric.buildActivity(RadioActivity.class, tapped).setup();
        assertEquals(DataSource.toDataSource("http://localhost:8080/radio1.mp3"), shadowOf(player[0]).getDataSource());
        // The stream is prepared off the UI thread, then plays.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player[0]).getState());
        ImageView image = radio.get().findViewById(R.id.image_view);
        assertTrue(Host.idleUntil(() -> image.getDrawable() != null && shadowOf(player[0]).getState() == ShadowMediaPlayer.State.STARTED));
        radio.pause().stop().destroy();
        // END is the shadow's state after release, so destroying the screen frees the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());

        // A stream that can't be set plays nothing, and the screen stays.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://localhost:8080/radio1.mp3"), new IOException());
        radio = Robolectric.buildActivity(RadioActivity.class, tapped).setup();
        // IDLE shows the failing setDataSource stopped the player before it could prepare.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player[0]).getState());
        radio.pause().stop().destroy();
    }

    @Test
    public void videoPlaysTheChannelWithItsShowAndKeepsTheAspectRatio() {
        // Copies channel 1 with a show id that the server has no show for, then appends it; the
        // test taps it as row 3.
        JsonObject noShow = server.conf.getAsJsonArray("channels").get(1).getAsJsonObject().deepCopy();
        noShow.addProperty("tv_show_id", "tv2");
        server.conf.getAsJsonArray("channels").add(noShow);
        MainActivity main = MainActivityTest.start().get();
        Intent tapped = MainActivityTest.tap(main, 1);
        assertEquals("ТВ Один", ((Channel) tapped.getSerializableExtra(main.getString(R.string.str_intent))).getName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, tapped).setup().get();
        MyVideoView view = video.findViewById(R.id.video_view);
        assertEquals("http://localhost:8080/tv1.m3u8", shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        assertEquals("Новости дня", Host.text(video.getWindow().getDecorView(), R.id.note_text));
        // The show's progress in percent, as the mock server serves it.
        assertEquals(45, ((ProgressBar) video.findViewById(R.id.progress_bar)).getProgress());

        Host.prepareVideo(view, 1920, 1080);
        // With a 1080-pixel width, for example, the height must be 1080 * 1080 / 1920 = 607 after
        // integer division.
        assertTrue(Host.idleUntil(() -> view.getMeasuredHeight() == view.getMeasuredWidth() * 1080 / 1920));

        // A channel without a show, tapped next, gets none.
        Intent next = MainActivityTest.tap(main, 3);
        assertEquals("", next.getStringExtra(main.getString(R.string.intent_cur_show)));
        assertEquals(0, next.getIntExtra(main.getString(R.string.intent_cur_show_progress), -1));
    }

    @Test
    public void videoViewKeepsTheAspectRatioOnceBothSizesArePositive() {
        MyVideoView view = new MyVideoView(RuntimeEnvironment.getApplication());
        // Each case is video width, video height, expected measured width and expected measured
        // height. A zero height keeps the full 1080 by 1080 spec. 1920 by 1080 gives 1080 * 1080 /
        // 1920 = 607 for the height, and portrait video gives the same 607 for the width.
        int[][] cases = {{1920, 0, 1080, 1080}, {1920, 1080, 1080, 607}, {1080, 1920, 607, 1080}};
        for (int[] c : cases) {
            // One view serves all cases, so each call replaces the size from the case before it.
            view.setVideoSize(c[0], c[1]);
            view.measure(exactly(1080), exactly(1080));
            assertEquals(c[2], view.getMeasuredWidth());
            assertEquals(c[3], view.getMeasuredHeight());
        }
    }
}
