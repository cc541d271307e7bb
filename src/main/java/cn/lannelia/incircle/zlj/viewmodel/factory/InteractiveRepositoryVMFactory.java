/*
 * Builds ExposureViewModel objects that share the repository given to the constructor; any other
 * requested class throws a RuntimeException. The user repository is not set here.
 */
package cn.lannelia.incircle.zlj.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.lannelia.incircle.zlj.repository.InteractiveRepository;
import cn.lannelia.incircle.zlj.viewmodel.ExposureViewModel;

public class InteractiveRepositoryVMFactory implements ViewModelProvider.Factory {
    private InteractiveRepository mRepository;

    public InteractiveRepositoryVMFactory(InteractiveRepository repository) {
        this.mRepository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True when the requested class is ExposureViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(ExposureViewModel.class)) {
            return (T) new ExposureViewModel(mRepository);
        } else {
            throw new RuntimeException("unknown class :" + modelClass.getName());
        }
    }
}
