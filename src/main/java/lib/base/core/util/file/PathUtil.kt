package lib.base.core.util.file

import android.net.Uri
import java.io.File

object PathUtil {
    /** 本地文件路径：去掉 file:// 前缀，化简 . 与 .. */
    fun normalize(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val plain = if (path.startsWith("file://")) Uri.parse(path).path ?: "" else path
        return File(plain).normalize().path
    }
}
