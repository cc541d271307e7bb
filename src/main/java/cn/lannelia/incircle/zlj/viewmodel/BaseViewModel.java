/*
 * Base view model holding the LiveData channels for loading state, messages and request failures
 * that subclasses post to; toastMsg and errorMsg start with a value, the other three do not.
 */
package cn.lannelia.incircle.zlj.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public MutableLiveData<String> toastMsg = new MutableLiveData<>("");
    public MutableLiveData<String> errorMsg = new MutableLiveData<>("");
    public MutableLiveData<Boolean> networkError = new MutableLiveData<>();
    public MutableLiveData<Throwable> requestException = new MutableLiveData<>();


    /**
     * Empty here; subclasses can override it to free their resources.
     */
    public void release() {

    }
}
