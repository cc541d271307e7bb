package cn.lannelia.incircle.zlj.host;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Server;


/**
 * README's start command: the app as a phone starts it, with the server stand-in on this machine.
 * Steps (arguments): start:ActivityName, tap:viewId, type:viewId=text, back, wait:ms, png:file.
 * After the start and after each step it prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    /** The steps travel as a system property: the test runs in Robolectric's own class loader. */
    private static final String STEPS = "host.steps";

    public static void main(String[] args) {
        System.setProperty(STEPS, String.join("\n", args));
        for (String step : args) {
            if (step.startsWith("png:")) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = new JUnitCore().run(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void walk() throws Exception {
        Server.startForApp();
        Phone phone = new Phone();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        phone.start(new Intent(main).setClassName(RuntimeEnvironment.getApplication(), launcher));
        System.out.println(phone.screen());
        String steps = System.getProperty(STEPS, "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            System.out.println("> " + step);
            if (step.startsWith("start:")) {
                String name = step.substring(6);
                if (!name.contains(".")) name = "cn.lannelia.incircle.zlj.ui.activity." + name;
                phone.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
            } else if (step.startsWith("tap:")) {
                phone.tap(step.substring(4));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                phone.type(kv[0], kv[1]);
            } else if (step.equals("back")) {
                phone.back();
            } else if (step.startsWith("wait:")) {
                phone.idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("png:")) {
                phone.png(step.substring(4));
            }
            System.out.println(phone.screen());
        }
    }
}
