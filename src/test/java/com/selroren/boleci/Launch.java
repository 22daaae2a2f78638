package com.selroren.boleci;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.selroren.boleci.activity.SplashActivity;
import com.selroren.boleci.storage.GuideStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: launches SplashActivity on a fresh install against the backend
 * replacement, lets the app's own flow run, then prints the activity it reached and the texts on
 * its screen and saves that screen as target/screen.png. With -Dboleci.guide=shown the guide is
 * first recorded as shown, the way GuideActivity records it. Not part of the test run (its name
 * matches no test pattern): run it with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        if ("shown".equals(System.getProperty("boleci.guide"))) {
            GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        }
        Activity activity = AppHost.launch(SplashActivity.class, new Intent());
        for (Activity next; (next = AppHost.next(activity, 5000)) != null; ) {
            activity = next;
        }
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Screen: " + AppHost.screenText(activity));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
