package in.ixtazo.bluesense.viewModel;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;

import in.ixtazo.bluesense.TestSupport;
import in.ixtazo.bluesense.model.version.VersionRecordsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewModelTest {

    @Test
    public void checkForUpdateGivesTheNewestVersionRecord() {
        TestSupport.resetSingletons();
        MutableLiveData<VersionRecordsItem> update = new SplashViewModel().checkForUpdate();
        TestSupport.await("the version", () -> update.getValue() != null);
        assertEquals(21, update.getValue().getVersions());
        assertEquals("app/bluesense-2.1.0.apk", update.getValue().getAppPath());
    }
}
