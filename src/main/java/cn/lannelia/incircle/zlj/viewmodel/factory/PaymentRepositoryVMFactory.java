/*
 * Builds CoinsViewModel objects that use the payment repository given to the constructor; any
 * other requested class throws a RuntimeException naming that class.
 */
package cn.lannelia.incircle.zlj.viewmodel.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.lannelia.incircle.zlj.repository.IPaymentRepository;
import cn.lannelia.incircle.zlj.viewmodel.CoinsViewModel;

public class PaymentRepositoryVMFactory implements ViewModelProvider.Factory {
    private IPaymentRepository mRepository;

    public PaymentRepositoryVMFactory(IPaymentRepository repository) {
        this.mRepository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts CoinsViewModel or any of its supertypes as the requested class.
        if (modelClass.isAssignableFrom(CoinsViewModel.class)) {
            return (T) new CoinsViewModel(mRepository);
        } else {
            throw new RuntimeException("unknown class :" + modelClass.getName());
        }
    }
}
