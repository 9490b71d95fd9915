/*
 * Ends the splash through SplashActivity.onSplashStop when the splash video finishes or fails to
 * play.
 */
package com.velvonex.project.splash;

class SplashActivityClosure3 implements SplashVideoManager.OnCompletionListener {

    final SplashActivity splashActivity;

    SplashActivityClosure3(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onCompletion() {
        splashActivity.onSplashStop();
    }
}
