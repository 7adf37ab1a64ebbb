/*
 * Drives LaunchActivity under Robolectric and checks where it routes. With no user uuid stored in
 * YayPreferences, the next started activity is OnboardingActivity; once a uuid is stored, it is
 * MainActivity. Robolectric only records the activities an activity starts, so each test builds
 * the routed screen itself from the captured intent and then checks the layout it inflates.
 * Preferences are written before launch() because the route is chosen while LaunchActivity is set
 * up.
 */
package com.beldavio.android_app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.ui.activation.OnboardingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.YayPreferences;

/** S1: the app starts from its launcher and routes by the stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs LaunchActivity through setup() and returns the first intent it started.
     * getNextStartedActivity pops that intent off the shadow's queue, so a second call would not
     * return it again. It returns null when nothing was started, and the callers' getComponent()
     * would then throw.
     */
    private Intent launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesToOnboarding() {
        Intent next = launch();
        // Class names are compared because the intent carries only a ComponentName, not the class
        // itself.
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent shows the routed screen really inflates,
        // with the container its navigation host lives in.
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        assertNotNull(onboarding.findViewById(com.beldavio.android_app.R.id.nav_host_fragment));
    }

    @Test
    public void activatedUserGoesToMainWithItsTabs() {
        YayApplication app = ApplicationProvider.getApplicationContext();
        // A stored user uuid is the state activation leaves behind, and it makes the launcher pick
        // MainActivity over onboarding.
        new YayPreferences(app).setUserUuid("u-alice");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView navigation = main.findViewById(com.beldavio.android_app.R.id.navigation);
        // An activated user's bottom navigation is expected to hold exactly four menu items.
        assertEquals(4, navigation.getMenu().size());
    }

    @Test
    public void viewExtraOpensTheKeypadTab() {
        YayApplication app = ApplicationProvider.getApplicationContext();
        new YayPreferences(app).setUserUuid("u-alice");
        // Skips the launcher and builds MainActivity from its own start intent with the "keypad"
        // view name; the uuid is stored first so the screen starts in the same activated state as
        // after routing.
        Intent intent = MainActivity.getStartActivityIntent(app, false, "keypad");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        BottomNavigationView navigation = main.findViewById(com.beldavio.android_app.R.id.navigation);
        assertEquals(com.beldavio.android_app.R.id.navigation_keypad, navigation.getSelectedItemId());
        // A keypad digit button being present shows the keypad content was inflated, not only its
        // tab selected.
        assertNotNull(main.findViewById(com.beldavio.android_app.R.id.vg_btn_0));
    }
}
