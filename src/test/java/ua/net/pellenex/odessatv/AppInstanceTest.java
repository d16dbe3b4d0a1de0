/*
 * Checks two AppInstance helpers under Robolectric: how getTypeDevice splits phones from tablets
 * by screen size, and what checkNetworkConnection answers with no active network and with one that
 * is still connecting.
 */
package ua.net.pellenex.odessatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ua.net.pellenex.odessatv.system.AppInstance;

@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {

    /**
     * Applies the qualifiers as the screen configuration, builds a plain Activity under them and
     * asks the singleton to classify it.
     */
    private static String typeOf(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return AppInstance.getInstance().getTypeDevice(activity);
    }

    @Test
    public void screensOfSixAndAHalfInchesOrMoreAreTablets() {
        // mdpi: 160 px an inch. 600x800 dp is a 6.25-inch diagonal, 624x848 dp 6.58 inches.
        assertEquals("Phone", typeOf("w600dp-h800dp-mdpi"));
        // The tablet threshold lies between these two diagonals, so the test bounds it but does
        // not pin it.
        assertEquals("Tablet", typeOf("w624dp-h848dp-mdpi"));
    }

    @Test
    public void aNetworkCountsFromTheMomentItConnects() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all reads as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AppInstance.getInstance().checkNetworkConnection(context));
        // A Wi-Fi network that is only in the CONNECTING state already counts as online.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(AppInstance.getInstance().checkNetworkConnection(context));
    }
}
