package app.core.data.remote.repository

/**
 * 启动页的数据仓库
 */
class WmSplashRepository
