package com.app.quaner;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A test of the app against the backend's stand-in, which it starts before and stops after each test */
public abstract class AppTest {

    protected AppDriver app;
    protected Context context;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.stop();
    }
}
