package camera.app.data.repository.remote

/**
 * 特效页的数据仓库
 */
class HsRepository
