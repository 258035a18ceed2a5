package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.SplashViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder as u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057

//生产视图模型用的
object SplashViewModelFactory : Function2<Scope, u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057, SplashViewModel>{
    /**
     * Koin calls this with the current scope and the definition parameters; the parameters are
     * ignored, so values passed at injection time never reach the view model.
     */
    override fun invoke(p1: Scope, p2: u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057): SplashViewModel {
        return SplashViewModel(p1.get())
    }
}
