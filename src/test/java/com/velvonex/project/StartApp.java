package com.velvonex.project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvero.NativeGamePart;
import com.pelvero.usersystem.UserSystemConfig.USAction;
import com.velvonex.base.widget.dialog.ExitDialog;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.VelvonexBackend;

/**
 * The app run from its own start under Robolectric, with the backend stand-in on loopback, printing what each screen
 * shows: the manifest's Application, the launcher splash, the game activity (whose user system starts the SDK), the
 * agreement page, then the native game's part (NativeGamePart: what the Cocos2d-x script calls, what each answers and
 * what is queued for the engine) and the exit dialog. Not one of the tests: run it with  mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        VelvonexBackend backend = AppStart.setUp();
        say("Application", RuntimeEnvironment.getApplication().getClass().getName() + ", channel "
                + ChannelManager.getInstance().getChannel().getClass().getName() + ", project "
                + ProjectManager.getInstance().getProject().getClass().getName() + ", backend " + backend.mainUrl());

        Activity game = AppStart.launch();
        View splash = ((ViewGroup) AppStart.splash.findViewById(android.R.id.content)).getChildAt(0);
        say("Screen " + AppStart.splash.getClass().getName(), String.format("background #%06X, then starts %s",
                ((ColorDrawable) splash.getBackground()).getColor() & 0xFFFFFF, game.getClass().getName()));
        show("Screen " + game.getClass().getName(), game.getWindow().getDecorView());

        AppStart.await("agreement page", () -> AppStart.showing(AgreementDialog.class) != null);
        show("Dialog agreement", AppStart.showing(AgreementDialog.class).getWindow().getDecorView());
        say("Player", "agrees in the agreement page");
        AppStart.awaitInit(backend);
        say("Game gets", "init " + (AppStart.gameGot(USAction.kActionInit) != null ? "success" : "failed"));

        NativeGamePart.run(game, backend.http);

        ProjectManager.getInstance().getProject().exit(game, new ExitListener() {
            @Override
            public void exitSuccess() {
            }

            @Override
            public void exitCancel() {
            }
        });
        AppStart.await("exit dialog", () -> AppStart.showing(ExitDialog.class) != null);
        Dialog exit = AppStart.showing(ExitDialog.class);
        show("Dialog exit", exit.getWindow().getDecorView());
        exit.findViewById(exit.getContext().getResources().getIdentifier("btn_positive", "id",
                exit.getContext().getPackageName())).performClick();
        say("Player", "continues the game; requests the backend saw: " + backend.http.requests.size());
    }

    private static void say(String what, String text) {
        System.out.println("[start] " + what + ": " + text);
    }

    /** Prints the visible texts and pages of a screen. */
    private static void show(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        say(screen, texts.length() == 0 ? "(no text: " + root.getClass().getSimpleName() + ")" : texts.toString());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof WebView) {
            out.append(out.length() > 0 ? " | " : "").append("page ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view.getClass().getName().startsWith("org.cocos2dx")) {
            out.append(out.length() > 0 ? " | " : "").append("engine view ").append(view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
