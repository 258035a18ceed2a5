/*
 * Koin factory function that builds a SplashViewModel from a dependency resolved in the given
 * scope.
 */
package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.SplashViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

//生产视图模型用的
object SplashViewModelFactory : Function2<Scope, ParametersHolder, SplashViewModel>{
    override fun invoke(scope: Scope, params: ParametersHolder): SplashViewModel {
        // Any passed parameters are ignored here.
        return SplashViewModel(scope.get())
    }
}
