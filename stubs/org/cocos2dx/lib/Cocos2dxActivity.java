/*
 * Plain stand-in for the Cocos2d-x engine's Cocos2dxActivity (a custom fork: realInit() and static getGLView()
 * are what com.pelvero calls). Not the engine: no native library is loaded, no GL thread runs and nothing is
 * drawn. onCreate makes the Cocos2dxGLSurfaceView stand-in the content view and then, on the next turn of the
 * main loop (after the subclass's onCreate has run), calls realInit() the way the engine does once it is ready.
 * What is queued for the engine stays unrun in Cocos2dxGLSurfaceView, where tests and the start read it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxGLSurfaceView sGLView;

    public static GLSurfaceView getGLView() {
        return sGLView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        sGLView = new Cocos2dxGLSurfaceView(this);
        setContentView(sGLView);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    realInit();
                }
            }
        });
    }

    /** Called once the engine is up; subclasses override it and call super first. */
    public void realInit() {
    }
}
