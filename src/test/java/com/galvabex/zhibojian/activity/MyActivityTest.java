/*
 * Checks that on the main screen a first Back press only shows the press-again toast and keeps the
 * activity, while a second press right after finishes it.
 */
package com.galvabex.zhibojian.activity;

import android.app.Activity;
import android.view.KeyEvent;
import com.galvabex.zhibojian.AppTest;
import org.junit.Test;

import static org.junit.Assert.*;

/** J59: Back twice within a second leaves the main screen. */
public class MyActivityTest extends AppTest {

    @Test
    public void doubleBackLeaves() {
        login("13800000601");
        Activity my = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        my.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次关闭应用", toast());
        assertFalse(my.isFinishing());
        my.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(my.isFinishing());
    }
}
