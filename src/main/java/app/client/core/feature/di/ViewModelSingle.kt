/*
 * Koin definition building a PermissionResult from the scope's Dependency, the same single
 * instance that ImageRequestBuilder receives.
 */
package app.client.core.feature.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import app.client.core.feature.data.PermissionResult
import app.client.core.feature.data.source.Dependency

object ViewModelSingle : (Scope, ParametersHolder) -> PermissionResult {
    override fun invoke(scope: Scope, params: ParametersHolder) = PermissionResult(scope.get<Dependency>())
}
