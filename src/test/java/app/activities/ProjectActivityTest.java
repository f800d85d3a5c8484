/*
 * Launches the app without this class starting the catalog server. It checks that the action bar
 * and the model still come up, that the model's files live in the activity's files directory, and
 * that a toast names port 8080.
 */
package app.activities;

import com.talrerel.osmose.core.model.application.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    @Test
    public void appStartsOnTheLauncherActivityAndShowsAnUnreachableServer() {
        ProjectActivity activity = AppStart.launch();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(Model.instance());
        assertEquals(activity.getFilesDir(), Model.files().directory);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("8080"));
    }
}
