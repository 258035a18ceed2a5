package mido.common.core.base.di

import org.koin.core.module.Module

/**
 * Koin 要加载的全部模块
 */
fun appModule(): List<Module> = listOf()
