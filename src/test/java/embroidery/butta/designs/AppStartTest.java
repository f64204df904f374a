package embroidery.butta.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import embroidery.butta.designs.Ads.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromManifestShowsTilesAndStartOpensCategories() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity home = TestSupport.launch(launch);

        assertEquals("Start", ((TextView) home.findViewById(R.id.txtStart)).getText().toString());
        assertEquals("My creation", ((TextView) home.findViewById(R.id.txtCreation)).getText().toString());
        assertTrue(home.findViewById(R.id.Rel_Favorites).isShown());
        assertTrue(home.findViewById(R.id.Rel_ContactUs).isShown());
        assertTrue(home.findViewById(R.id.More_Iv).isShown());

        home.findViewById(R.id.Rel_Start).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
