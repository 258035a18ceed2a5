/*
 * Runs the app's two stores under Robolectric. MDMmkvUtil must return a string, a boolean, an int
 * and a long that were written before MMKV is re-initialized, and null, false or 0 for a key that
 * was never set. MDMmkvUtil and MDSharedPreUtils must return a saved string list and an int param,
 * and clearAllData must empty both.
 */
package com.xw.camera.mido.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;

import com.xw.camera.mido.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class StoresTest extends AppTest {

    @Test
    public void keyValueStoreKeepsEachTypeAcrossInstances() {
        MDMmkvUtil.set("s", "text");
        MDMmkvUtil.set("b", true);
        MDMmkvUtil.set("i", 5);
        MDMmkvUtil.set("l", 1700000000000L);
        // Re-initializing drops the default MMKV instance cached since the writes, so the reads
        // below pass only if the values survive that reset.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertEquals("text", MDMmkvUtil.getString("s"));
        assertTrue(MDMmkvUtil.getBoolean("b"));
        assertEquals(5, MDMmkvUtil.getInt("i"));
        assertEquals(1700000000000L, MDMmkvUtil.getLong("l"));
        assertNull(MDMmkvUtil.getString("missing"));
        assertFalse(MDMmkvUtil.getBoolean("missing"));
        assertEquals(0, MDMmkvUtil.getInt("missing"));
    }

    @Test
    public void savedListsAndParamsComeBackAndClearAll() {
        MDSharedPreUtils store = MDSharedPreUtils.getInstance();
        assertTrue(store.getDataList("templates").isEmpty());
        store.setDataList("templates", Arrays.asList("/a.jpg", "/b.jpg"));
        List<String> list = store.getDataList("templates");
        // Changing the returned list must not reach the store: the next read still gives only the
        // two saved paths.
        list.add(0, "/c.jpg");
        assertEquals(Arrays.asList("/c.jpg", "/a.jpg", "/b.jpg"), list);
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), store.getDataList("templates"));
        assertEquals(0, store.getParam("tryCount", 0));
        store.setParam("tryCount", 2);
        assertEquals(2, store.getParam("tryCount", 0));
        store.clearAllData();
        assertEquals(0, store.getParam("tryCount", 0));
        assertTrue(store.getDataList("templates").isEmpty());
    }
}
