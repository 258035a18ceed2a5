package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.MainViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Stateless singleton used as a Koin definition; one instance serves every creation, so it must
 * hold no per-request state.
 */
object MainViewModelFactory :  Function2<Scope, ParametersHolder,MainViewModel>  {
    override fun invoke(scope: Scope, params: ParametersHolder): MainViewModel {
        // The constructor argument's type is inferred by scope.get(); it must be registered in the
        // scope.
        return MainViewModel(scope.get())
    }
}
