package cn.lannelia.incircle.zlj.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import server.Server;


/**
 * README's start command: the app as a phone starts it, with the server stand-in on this machine.
 * Steps (arguments, and "-" for one step a line from standard input): start:ActivityName,
 * tap:viewId, hold:viewId=ms, swipe:viewId=left|right|up, type:viewId=text, back, allow, deny,
 * photo:imageFile, config:key=value (the server's operator), wait:ms, png:file. After the start
 * and after each step it prints the screen. Steps keep a person's pace; two back steps given
 * together come as a quick double press.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFdImageDecoder.class, ShadowMirroredBitmap.class, WeChat.class}, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class HostRun {
    /** The steps travel as a system property: the test runs in Robolectric's own class loader. */
    private static final String STEPS = "host.steps";
    /** A person's pace: the app's click filters drop a second tap within a second. */
    private static final long PACE_MS = 1100;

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
        // The phone has a front and a back camera.
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK}) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                    .addCamera(String.valueOf(facing), camera);
        }
        Phone phone = new Phone();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        phone.start(new Intent(main).setClassName(RuntimeEnvironment.getApplication(), launcher));
        System.out.println(phone.screen());
        String steps = System.getProperty(STEPS, "");
        Deque<String> queue = new ArrayDeque<>(steps.isEmpty() ? List.of() : Arrays.asList(steps.split("\n")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        long last = 0;
        boolean quickBack = false;
        while (!queue.isEmpty()) {
            String step = queue.poll();
            if (step.equals("-")) {
                String line = in.readLine();
                if (line == null) continue;
                queue.push("-");
                step = line.trim();
                if (step.isEmpty() || step.startsWith("#")) continue;
            }
            // A back right after a back comes as quickly as a person presses it twice.
            if (!quickBack) Thread.sleep(Math.max(0, last + PACE_MS - System.currentTimeMillis()));
            quickBack = step.equals("back") && "back".equals(peek(queue, in));
            System.out.println("> " + step);
            try {
                if (quickBack) phone.nextStep().pressBack().idle(300);
                else step(phone.nextStep(), step);
            } catch (AssertionError | RuntimeException e) {
                System.out.println("step failed: " + e.getMessage());
            }
            last = System.currentTimeMillis();
            System.out.println(phone.screen());
            if (phone.top() == null) break;
        }
    }

    /** The next step, if it is given already (among the arguments, or typed or pasted before this one ran). */
    private static String peek(Deque<String> queue, BufferedReader in) throws IOException {
        while ("-".equals(queue.peek()) && in.ready()) {
            String line = in.readLine();
            if (line == null) {
                queue.poll();
            } else if (!(line = line.trim()).isEmpty() && !line.startsWith("#")) {
                queue.push(line);
            }
        }
        return queue.peek();
    }

    private static void step(Phone phone, String step) throws Exception {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String[] kv = arg.split("=", 2);
        if (step.startsWith("start:")) {
            String name = arg.contains(".") ? arg : "cn.lannelia.incircle.zlj.ui.activity." + arg;
            phone.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
        } else if (step.startsWith("tap:")) {
            phone.tap(arg);
        } else if (step.startsWith("hold:")) {
            phone.hold(kv[0], Long.parseLong(kv[1]));
        } else if (step.startsWith("swipe:")) {
            phone.swipe(kv[0], kv[1]);
        } else if (step.startsWith("type:")) {
            phone.type(kv[0], kv[1]);
        } else if (step.equals("back")) {
            phone.back();
        } else if (step.equals("allow") || step.equals("deny")) {
            phone.answerPermissions(step.equals("allow"));
        } else if (step.startsWith("photo:")) {
            phone.photo(new File(arg));
        } else if (step.startsWith("config:")) {
            synchronized (Server.state()) {
                Server.state().config.put(kv[0], kv[1]);
            }
        } else if (step.startsWith("wait:")) {
            phone.idle(Long.parseLong(arg));
        } else if (step.startsWith("png:")) {
            phone.png(arg);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }
}
