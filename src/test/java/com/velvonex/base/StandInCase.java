package com.velvonex.base;

import android.app.Activity;

import org.junit.Before;

import stub.backend.VelvonexBackend;

/** What the base tests on a plain activity share: before each, a fresh backend stand-in (StandIn.setUp) and the activity. */
public abstract class StandInCase {
    protected VelvonexBackend backend;
    protected Activity activity;

    @Before
    public void setUpStandIn() {
        backend = StandIn.setUp();
        activity = StandIn.activity();
    }
}
