package com.app.quaner;

import android.content.Context;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** A test of the app against the backend's stand-in, which it starts before and stops after each test */
public abstract class AppTest {

    protected AppDriver app;
    protected Context context;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's folders for the whole process, but each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        app.stop();
    }
}
