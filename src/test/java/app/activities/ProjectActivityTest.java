package app.activities;

import com.talrerel.osmose.core.model.application.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    @Test
    public void appStartsOnTheLauncherActivity() {
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(Model.instance());
        assertEquals(activity.getFilesDir(), Model.files().directory);
    }
}
