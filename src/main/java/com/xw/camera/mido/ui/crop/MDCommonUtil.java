package com.xw.camera.mido.ui.crop;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MDCommonUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
