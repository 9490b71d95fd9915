package com.velvonex.project;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;

import stub.backend.VelvonexBackend;
import stub.backend.VelvonexCoreRoutes;

/** What the tests of the app as it starts share: before each, a fresh backend stand-in and app state (AppStart.setUp). */
public abstract class AppStartCase {
    protected VelvonexBackend backend;
    protected VelvonexCoreRoutes.Settings settings;

    @Before
    public void setUpApp() {
        backend = AppStart.setUp();
        settings = VelvonexCoreRoutes.settings(backend);
    }

    /** Launches the app and waits for the game's init callback; returns the game's activity. */
    protected Activity startGame() {
        Activity game = AppStart.launch();
        assertTrue(AppStart.awaitInit(backend));
        return game;
    }
}
