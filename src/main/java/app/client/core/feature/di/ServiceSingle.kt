/*
 * Koin definition creating Dependency without arguments; registered as single, so both other
 * definitions share one instance.
 */
package app.client.core.feature.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import app.client.core.feature.data.source.Dependency

object ServiceSingle : (Scope, ParametersHolder) -> Dependency {
    override fun invoke(scope: Scope, params: ParametersHolder) = Dependency()
}
