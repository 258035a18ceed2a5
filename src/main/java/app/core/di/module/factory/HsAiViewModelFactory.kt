package app.core.di.module.factory

import com.xw.camera.mido.viewmodel.HsAiViewModel

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder as u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057

//生产视图模型用的
object HsAiViewModelFactory : Function2<Scope, u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057, HsAiViewModel>{
    /**
     * Parameters passed at injection time are ignored; the single constructor argument is resolved
     * from the scope, so a missing definition fails here at creation.
     */
    override fun invoke(p1: Scope, p2: u3042u3057u3055u3057u3055u3057u3042u3055u3055u3057): HsAiViewModel {
        return HsAiViewModel(p1.get())
    }
}
