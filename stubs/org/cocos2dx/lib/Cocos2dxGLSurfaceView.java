/*
 * Plain stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (a custom fork: setRunningRunnable is what
 * com.pelvero calls). Not the engine: there is no renderer and no GL thread. queueEvent() keeps each Runnable
 * meant for the GL thread in a list, unrun (they call native methods that no library backs here), and the
 * Runnable given to setRunningRunnable (the engine would run it every frame) is only kept. getQueuedEvents()
 * and getRunningRunnable() let tests and the start read what was handed to the engine.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView sInstance;

    private final List<Runnable> mQueuedEvents = new ArrayList<Runnable>();
    private Runnable mRunningRunnable;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void setRunningRunnable(Runnable runnable) {
        mRunningRunnable = runnable;
    }

    public Runnable getRunningRunnable() {
        return mRunningRunnable;
    }

    @Override
    public void queueEvent(Runnable r) {
        synchronized (mQueuedEvents) {
            mQueuedEvents.add(r);
        }
    }

    /** What was queued for the GL thread so far, oldest first; none of it has run. */
    public List<Runnable> getQueuedEvents() {
        synchronized (mQueuedEvents) {
            return new ArrayList<Runnable>(mQueuedEvents);
        }
    }
}
