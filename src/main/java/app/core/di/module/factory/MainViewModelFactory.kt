package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.MainViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder as u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057

/**
 * Stateless singleton used as a Koin definition; one instance serves every creation, so it must
 * hold no per-request state.
 */
object MainViewModelFactory :  Function2<Scope, u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057,MainViewModel>  {
    override fun invoke(p1: Scope, p2: u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057): MainViewModel {
        // The constructor argument's type is inferred by p1.get(); it must be registered in the
        // scope.
        return MainViewModel(p1.get())
    }
}
