/*
 * Koin factory function that builds an HsAiViewModel from a dependency resolved in the given
 * scope.
 */
package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.HsAiViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

//生产视图模型用的
object HsAiViewModelFactory : Function2<Scope, ParametersHolder, HsAiViewModel>{
    override fun invoke(scope: Scope, params: ParametersHolder): HsAiViewModel {
        // Any passed parameters are ignored here.
        return HsAiViewModel(scope.get())
    }
}
