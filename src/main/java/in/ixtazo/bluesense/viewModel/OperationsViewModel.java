/*
 * Shares one LiveData integer: setTaskUpdate posts a device index and observers of taskUpdate
 * receive it.
 */
package in.ixtazo.bluesense.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OperationsViewModel extends ViewModel {

    private MutableLiveData<Integer> update = new MutableLiveData<>();

    public MutableLiveData<Integer> taskUpdate() {
        return update;
    }

    public void setTaskUpdate(int deviceIndex) {
        // Main thread only.
        update.setValue(deviceIndex);
    }

}
