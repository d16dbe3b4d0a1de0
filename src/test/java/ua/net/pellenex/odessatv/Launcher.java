/*
 * Drives an interactive session with the app: main runs the session test through JUnitCore, which
 * opens the main screen and then applies each input line to the top screen and prints it. Screens
 * live on a stack of activity controllers. open pauses the current top and pushes and settles a
 * new screen; back destroys the top and resumes the one below. After each command, every activity
 * the app started is opened in turn, and intents without a component are only reported. The
 * session ends when the stack empties or input runs out.
 */
package ua.net.pellenex.odessatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import ua.net.pellenex.odessatv.activity.MainActivity;

/**
 * Runs the app as a phone would, under Robolectric, against the program server of base_url_conf
 * (the stand-in in stubs/, started by start.sh). Reads commands from standard input, one a line:
 * tap N, yes, no, refresh, back, offline, online; after the start and each command it prints the
 * top screen as text. Not a test: Surefire skips it, start.sh runs its main.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Size handed to the video view's prepared listener when a video screen opens.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    /**
     * Open screens, with the top at the head; peek gives the visible one. An empty stack means the
     * app is closed, and that ends the session loop.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Most recent MediaPlayer, recorded by the create listener. open and back clear it, so a
     * player from an earlier screen is not reported as the current one.
     */
    private MediaPlayer player;
    /**
     * How many of the application's shown toasts print has already output, so each toast prints
     * only once.
     */
    private int toastsSeen;

    /**
     * Exits with 0 only if the session passed; the trace of each failure goes to standard error.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws IOException {
        Host.start();
        // The device plays any stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Every MediaPlayer the app creates is caught here, so print can describe radio playback
        // and back can report its final state.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        network(true);
        open(Robolectric.buildActivity(MainActivity.class));
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The stack is checked before reading, so once back closes the last screen no further line
        // is read.
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            command(line.trim().split("\\s+"));
            if (!screens.isEmpty()) print();
        }
        while (!screens.isEmpty()) screens.pop().pause().stop().destroy();
    }

    private Activity top() {
        return screens.peek().get();
    }

    private void command(String[] words) {
        // Looked up before the command runs, so yes and no act on the dialog that is showing now,
        // not on one the command opens.
        AlertDialog dialog = dialog();
        switch (words[0]) {
            case "tap":
                // The index must be plain digits. Any other word, or a position past the list's
                // end, prints no such row.
                View row = words.length > 1 && words[1].matches("\\d+") ? Host.row(top(), Integer.parseInt(words[1])) : null;
                if (row == null) System.out.println("no such row");
                else row.performClick();
                break;
            case "yes":
            case "no":
                if (dialog == null) System.out.println("no dialog");
                else dialog.getButton(words[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "refresh":
                if (top().findViewById(R.id.swipe_container) == null) System.out.println("nothing to refresh");
                else Host.pull(top());
                break;
            case "back":
                // The popped screen goes through pause, stop and destroy before its player's final
                // state is printed. The screen below is then restarted and resumed.
                screens.pop().pause().stop().destroy();
                if (player != null) System.out.println("player: " + shadowOf(player).getState());
                player = null;
                if (screens.isEmpty()) System.out.println("the app is closed");
                else screens.peek().restart().resume();
                break;
            case "offline":
            case "online":
                network(words[0].equals("online"));
                break;
            default:
                System.out.println("commands: tap N, yes, no, refresh, back, offline, online");
        }
        // With the app closed there is nothing to settle or open.
        if (screens.isEmpty()) return;
        settle();
        // top() is evaluated again on each pass, so after a screen is opened the loop goes on with
        // what the new top started.
        for (Intent next; (next = shadowOf(top()).getNextStartedActivity()) != null; ) {
            // An intent with no component, such as a link opened with ACTION_VIEW, leaves the app
            // and is only printed.
            if (next.getComponent() == null) {
                System.out.println("leaves the app: " + next.getAction() + " " + next.getData());
                continue;
            }
            try {
                // The screen is built with the app's own intent, so it reads the same extras the
                // app put there.
                open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
            } catch (ClassNotFoundException e) {
                System.out.println("no such screen: " + next.getComponent());
            }
        }
    }

    private void open(ActivityController<? extends Activity> screen) {
        // The screen underneath is paused and stopped but kept, since back resumes it.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        // Cleared before setup, so the player recorded afterwards is one the new screen created.
        player = null;
        screens.push(screen.setup());
        // A video_view of any other type, or none, skips the preparation step.
        MyVideoView video = top().findViewById(R.id.video_view) instanceof MyVideoView ? top().findViewById(R.id.video_view) : null;
        if (video != null) {
            // The device prepares the video stream at its size.
            Host.prepareVideo(video, VIDEO_WIDTH, VIDEO_HEIGHT);
            player = null; // that one was the device's
            System.out.println("video stream prepared at " + VIDEO_WIDTH + "x" + VIDEO_HEIGHT);
        }
        settle();
    }

    /** Lets the app's requests be answered and its images arrive. */
    private static void settle() {
        // Runs for a fixed 1.5 seconds of wall time, moving the main looper's clock 100 ms at a
        // time. The real sleeps give network threads time to answer.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Online is an active, connected Wi-Fi network; offline is no active network at all.
     */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void print() {
        Activity screen = top();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        // Rows are listed only once the list has an adapter; Host.row scrolls each row into view
        // so it is bound before it is read.
        if (screen.findViewById(R.id.notes_list) != null && Host.list(screen).getAdapter() != null) {
            int rows = Host.list(screen).getAdapter().getItemCount();
            for (int i = 0; i < rows; i++) {
                View row = Host.row(screen, i);
                ProgressBar bar = row.findViewById(R.id.progress_bar);
                // A row prints its index and title, then its text if visible, its progress if the
                // bar is visible, and whether its icon loaded, e.g. 1. ТВ Один | Новости дня | 45%
                // | image.
                System.out.println(i + ". " + Host.text(row, R.id.note_title)
                        + (row.findViewById(R.id.note_text).getVisibility() == View.VISIBLE ? " | " + Host.text(row, R.id.note_text) : "")
                        + (bar.getVisibility() == View.VISIBLE ? " | " + bar.getProgress() + "%" : "")
                        + (((ImageView) row.findViewById(R.id.note_info_image)).getDrawable() != null ? " | image" : " | no image"));
            }
        }
        View video = screen.findViewById(R.id.video_view);
        // A MyVideoView marks the video screen. Any other video_view with a recorded player is
        // printed as radio, from the player's data source and state.
        if (video instanceof MyVideoView) {
            System.out.println("video: " + shadowOf((MyVideoView) video).getVideoURIString()
                    + ", view " + video.getMeasuredWidth() + "x" + video.getMeasuredHeight()
                    + " | " + Host.text(screen.getWindow().getDecorView(), R.id.note_text)
                    + " | " + ((ProgressBar) screen.findViewById(R.id.progress_bar)).getProgress() + "%");
        } else if (video != null && player != null) {
            System.out.println("radio: " + ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource") + ", " + shadowOf(player).getState()
                    + (((ImageView) screen.findViewById(R.id.image_view)).getDrawable() != null ? " | image" : " | no image"));
        }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                    + " | [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Starts from toastsSeen, so only toasts shown since the last print appear.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    /** The dialog that shows over the top screen, if one does. */
    private AlertDialog dialog() {
        // Only the newest dialog is considered; an older one that is still showing is not found.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == top() ? dialog : null;
    }
}
