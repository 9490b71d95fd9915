/*
 * A Runnable that calls SplashActivity.onSplashStop, so the splash-ending step can run wherever a
 * Runnable is accepted.
 */
package com.velvonex.project.splash;

class SplashActivityClosure implements Runnable {

    final SplashActivity splashActivity;

    SplashActivityClosure(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        splashActivity.onSplashStop();
    }
}
