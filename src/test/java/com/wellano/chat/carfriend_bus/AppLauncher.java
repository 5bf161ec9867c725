/*
 * Drives the app from its launcher entry through splash, guide and main screen, saving a PNG of
 * each screen it reaches. The test resolves the launcher activity from the package manager, then
 * each later screen is taken from the activity the previous one asked Android to start, so the
 * order of `start` calls follows the app's own navigation. `settle` lets real time pass between
 * steps so that delayed work and server replies can land before `save` draws the window's root
 * view into a bitmap.
 */
package com.wellano.chat.carfriend_bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellano.chat.carfriend_bus.testutil.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (mvn test -Dtest=AppLauncher): launches the app as Android's launcher would,
 * follows it to the main screen, taps each bottom tab and writes each screen to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends ServerTest {

    /**
     * Output folder: the `buildDir` system property when set, otherwise `target`, with `screens`
     * below it.
     */
    private final File screens = new File(System.getProperty("buildDir", "target"), "screens");

    @Test
    public void launch() throws Exception {
        // Builds the same intent the home screen sends, limited to this package, and resolves it
        // so the declared launcher activity is the one started.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // The resolved intent has no component until this line, and `start` needs the class name
        // from it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = start(launcher);
        // One second of wall-clock time lets the splash screen's asynchronous work run before it
        // is captured.
        settle(1000);
        save(splash.getWindow().getDecorView(), "1-splash");

        // Uses whatever activity the splash asked for; this walk needs it to be the guide, since
        // the next line looks up the guide's pager.
        Activity guide = start(shadowOf(app).getNextStartedActivity());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
        // Pages 0 to 2 are saved as `2-guide-1` to `2-guide-3`; `setCurrentItem` without animation
        // makes each page current at once.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            settle(200);
            save(guide.getWindow().getDecorView(), "2-guide-" + (page + 1));
        }
        // Clicks every visible start button among the pager's loaded children; only the last guide
        // page shows it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View go = pager.getChildAt(i).findViewById(R.id.go_rightnow);
            if (go.getVisibility() == View.VISIBLE) {
                go.performClick();
            }
        }

        // The guide's start button asked for the main screen, so this builds that activity.
        Activity main = start(shadowOf(app).getNextStartedActivity());
        settle(1500);
        save(main.getWindow().getDecorView(), "3-home");
        main.findViewById(R.id.apply_layout).performClick();
        settle(1500);
        save(main.getWindow().getDecorView(), "4-apply");
        main.findViewById(R.id.service_layout).performClick();
        settle(500);
        // The service tab opens a dialog instead of swapping the page, so the dialog's own window
        // is saved and then dismissed so it does not cover the next capture.
        Dialog sheet = ShadowDialog.getLatestDialog();
        save(sheet.getWindow().getDecorView(), "5-service");
        sheet.dismiss();
        main.findViewById(R.id.mine_layout).performClick();
        settle(1500);
        save(main.getWindow().getDecorView(), "6-mine");
    }

    /**
     * Loads the class named in the intent's component and runs it through Robolectric's create,
     * start, resume and visible steps; `asSubclass` throws `ClassCastException` if the named class
     * is not an `Activity`.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits real time rather than looper time; the timeout passed to `waitFor` is one second
     * longer than the wait so the condition can become true before the time limit is reached.
     */
    private static void settle(long millis) {
        final long until = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= until, millis + 1000);
    }

    /**
     * `mkdirs` is repeated on each call and does nothing once the folder exists; a later save
     * under the same name overwrites the file.
     */
    private void save(View view, String name) throws IOException {
        screens.mkdirs();
        // The bitmap takes the view's laid-out pixel size; under the 360x640 dp xhdpi qualifier
        // (density 2) a full window is 720x1280. A view that has not been laid out has zero size,
        // and `createBitmap` rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(screens, name + ".png"));
    }
}
