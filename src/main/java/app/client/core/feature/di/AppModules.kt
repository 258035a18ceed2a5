/*
 * Groups two Koin singleton modules; both definitions in the first resolve Dependency, which only
 * the second registers.
 */
@file:JvmName("AppModules")

package app.client.core.feature.di

import org.koin.dsl.module

val viewModelPermission = module {
    single(definition = ServiceDependentSingle)
    single(definition = ViewModelSingle)
}

val servicePermission = module {
    single(definition = ServiceSingle)
}

val pages = listOf(viewModelPermission, servicePermission)
