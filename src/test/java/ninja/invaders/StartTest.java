/*
 * Checks the first start and the device-name helper. After launch, the title screen shows with its
 * buttons and animated helper, the start is counted, and a banner ad is requested. The AppsFlyer
 * key is set, the device subscribes to its language's push channel, and the Parse installation
 * gets language, model and Android version. A second launch counts 2 starts.
 */
package ninja.invaders;

import static org.junit.Assert.*;

import android.os.Build;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class StartTest extends GameTestBase {

    @Test
    public void startShowsTheTitleScreenAndRegistersTheDevice() throws Exception {
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.homeRelativeLayout.getVisibility());
        assertTrue(activity.imageButtonStart.isShown());
        assertTrue(activity.imageButtonRanking.isShown());
        assertNotNull(activity.imageViewStartHelper.getAnimation());
        assertNotNull(GameApplication.customNormalFont);
        assertEquals(1, GameApplication.getTimesExecuted());
        assertNotNull(field(activity.findViewById(R.id.adView), "request"));
        java.lang.reflect.Field appsFlyerKey = AppsFlyerLib.class.getDeclaredField("devKey");
        appsFlyerKey.setAccessible(true);
        assertEquals(GameApplication.APPFLYER_DEV_KEY, appsFlyerKey.get(null));
        String language = Locale.getDefault().getLanguage();
        assertTrue(PushService.getSubscriptions(activity).contains("ch_" + language));

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation fields are filled in without the test being told, so it polls until
        // androidVersion is set before reading them.
        waitUntil(() -> installation.getString("androidVersion") != null);
        assertEquals(language, installation.getString("deviceLanguage"));
        assertEquals(Auxiliar.getDeviceName(), installation.getString("deviceModel"));
        assertEquals(Build.VERSION.RELEASE, installation.getString("androidVersion"));

        launch();
        assertEquals(2, GameApplication.getTimesExecuted());
    }

    @Test
    public void deviceNameGivesTheMakerOnce() {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 3");
        assertEquals("Acme Rocket 3", Auxiliar.getDeviceName());
        // A model that already starts with the maker, even in other letter case, is returned
        // unchanged.
        ShadowBuild.setModel("ACME Rocket 3");
        assertEquals("ACME Rocket 3", Auxiliar.getDeviceName());
    }
}
