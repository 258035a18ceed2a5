package com.xw.camera.mido.ui.huoshan;

/**
 * 视觉特效结果：finish 带回 base64 的图片或视频，error 为失败
 */
public interface MDHSCallBack {
    void finish(String resultBase64);

    void error();
}
