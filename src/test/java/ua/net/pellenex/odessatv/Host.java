package ua.net.pellenex.odessatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import ua.net.pellenex.odessatv.adapter.NotesAdapterAllChannels;
import ua.net.pellenex.odessatv.system.AppInstance;

/**
 * The phone's part under Robolectric, for the tests and the launcher: what a device does for the
 * app by itself (see ../shared/ROBOLECTRIC.md). No app code changes for it.
 */
public final class Host {

    private Host() {}

    /** Call in the sandbox before the app first uses Retrofit or Picasso. */
    public static void start() {
        // A new process: Robolectric keeps the app's static state from one test to the next. (The
        // shared channel list stays: earlier tests' screens may still lay out their rows.)
        ReflectionHelpers.setStaticField(AppInstance.class, "instance", null);
        ReflectionHelpers.setStaticField(NotesAdapterAllChannels.class, "curShowList", null);
        // Retrofit delivers callbacks on the main thread only on Dalvik, as on a phone.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Robolectric installs no provider from the manifest; Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "ua.net.pellenex.odessatv.com.squareup.picasso");
    }

    /** Runs the main looper, moving the clock, until done holds or five seconds have passed. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Plays the device: the video view's stream is prepared, at this size. */
    public static void prepareVideo(MyVideoView view, final int width, final int height) {
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        });
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.notes_list);
    }

    /** The row at position, scrolled into view, or null when the list has no such row. */
    public static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        if (list == null || list.getAdapter() == null || position >= list.getAdapter().getItemCount()) return null;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text of the TextView with this id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Pulls the list down with the finger, as a person refreshes it. */
    public static void pull(Activity activity) {
        ViewGroup swipe = activity.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1000; y += 70) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // The spinner moves into place; a phone's draw pass then tells the spinner view that its
        // animation ended, and only that starts the refresh. Robolectric draws nothing: do it here.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View spinner = swipe.getChildAt(i);
            if (spinner.getAnimation() == null) continue;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
