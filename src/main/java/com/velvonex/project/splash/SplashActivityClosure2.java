/*
 * Same as SplashActivityClosure: a Runnable whose only step is calling onSplashStop on the held
 * activity.
 */
package com.velvonex.project.splash;

class SplashActivityClosure2 implements Runnable {

    final SplashActivity splashActivity;

    SplashActivityClosure2(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        splashActivity.onSplashStop();
    }
}
