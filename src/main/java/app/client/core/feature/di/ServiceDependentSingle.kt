/*
 * Koin definition that wraps the Dependency resolved from the calling scope in an
 * ImageRequestBuilder, so Dependency's module must also be loaded.
 */
package app.client.core.feature.di

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import app.client.core.feature.data.ImageRequestBuilder
import app.client.core.feature.data.source.Dependency

object ServiceDependentSingle : (Scope, ParametersHolder) -> ImageRequestBuilder {
    override fun invoke(scope: Scope, params: ParametersHolder) = ImageRequestBuilder(scope.get<Dependency>())
}
