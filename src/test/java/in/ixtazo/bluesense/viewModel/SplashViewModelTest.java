/*
 * Tests that SplashViewModel.checkForUpdate posts the newest version record, or posts null when
 * the call fails. Singletons are reset before each test, so a Retrofit swapped into
 * RetroFitInstance by one test does not reach the next.
 */
package in.ixtazo.bluesense.viewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.MutableLiveData;

import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.model.version.VersionRecordsItem;
import in.ixtazo.bluesense.network.RetroFitInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SplashViewModelTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void checkForUpdateGivesTheNewestVersionRecord() {
        // Polls getValue, since a successful answer is non-null.
        MutableLiveData<VersionRecordsItem> update = new SplashViewModel().checkForUpdate();
        TestSupport.await("the version", () -> update.getValue() != null);
        assertEquals(21, update.getValue().getVersions());
        assertEquals("app/bluesense-2.1.0.apk", update.getValue().getAppPath());
    }

    @Test
    public void failedCallPostsNull() {
        // A backend that cannot be reached: nothing listens on port 9 of this machine.
        TestSupport.set(RetroFitInstance.class, "retrofit", new Retrofit.Builder().baseUrl("https://sensor-api.example:9/sensor/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        // An observer is needed here because the answer is null, and getValue could not tell a
        // posted null from no answer yet.
        List<VersionRecordsItem> answers = new ArrayList<>();
        new SplashViewModel().checkForUpdate().observeForever(answers::add);
        TestSupport.await("the failure", () -> !answers.isEmpty());
        // The first value posted after the failure must be null.
        assertNull(answers.get(0));
    }
}
