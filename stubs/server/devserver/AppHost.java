// The host that starts the app here: Robolectric in the place of an Android device (the start command in README).
package devserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.SDKAgent;
import com.zenratra.core.plugin.CoreInitializer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Starts the stand-in server, then the app as Android does: the install's permission grant, the
 * manifest's Application, the server setting, then the launcher activity. Runs until the config has loaded, prints the texts on
 * the screen and saves a screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Grants the manifest's normal permission (INTERNET) as a device does at install; called before
     * the (lazy) Application is created.
     */
    public static void grantInstallPermissions() throws Exception {
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", String[].class);
        grant.setAccessible(true);
        grant.invoke(shadowOf(InstrumentationRegistry.getInstrumentation()), (Object) new String[]{Manifest.permission.INTERNET});
    }

    @Test
    public void start() throws Exception {
        grantInstallPermissions();
        DevServer server = DevServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The app's server setting, then its start-up again as on the next launch.
            CoreInitializer.prefs.putString("server_domain", server.domain());
            CoreInitializer.getInstance().init();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            for (int i = 0; i < 300 && !SDKAgent.isInitialized(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("config loaded: " + SDKAgent.isInitialized());

            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            printTexts(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                printTexts(window);
            }
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
