package cn.lannelia.incircle.zlj.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.State;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a phone: starts activities the way the system does (the launcher activity,
 * then every activity the app starts), hands back activity results, finishes what the app finishes,
 * and lets a person or a test tap, type, go back and read the screen.
 */
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    /** Counts fresh installs; see Phone(). */
    private static int installs;

    /**
     * A new install for each test: Robolectric gives each test a new application and storage, but
     * the app's singletons, Blankj's cached preferences and the in-process IM live as long as the
     * class loader. Call it before a test sets anything up.
     */
    public static void freshInstall() {
        installs++;
        try {
            for (String name : new String[]{"db.DB", "utils.FastUserUtil", "utils.CommonInfo", "bean.RedDotNotification",
                    "utils.LongConnectUtil", "utils.HxMsgSyncUtil", "utils.ChatNotifier", "utils.LocationUtil"}) {
                Field instance = Class.forName("cn.lannelia.incircle.zlj." + name).getDeclaredField("mInstance");
                instance.setAccessible(true);
                if (instance.get(null) instanceof LongConnectUtil) {
                    ((LongConnectUtil) instance.get(null)).disconnection();
                }
                instance.set(null, null);
            }
            // Screens of earlier tests stay registered on the process-wide EventBus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            spUtils.setAccessible(true);
            ((Map<?, ?>) spUtils.get(null)).clear();
            EMClient im = EMClient.getInstance();
            for (Object part : new Object[]{im, im.chatManager()}) {
                for (Field field : part.getClass().getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    field.setAccessible(true);
                    Object value = field.get(part);
                    if (value instanceof Map) ((Map<?, ?>) value).clear();
                    else if (value instanceof Collection) ((Collection<?>) value).clear();
                    else if (field.getName().equals("currentUser")) field.set(part, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh install against the server stand-in, started and emptied; its state. */
    public static State freshServer() {
        freshInstall();
        Server.startForApp();
        Server.reset();
        return Server.state();
    }

    /**
     * Work handed to the main thread (network replies among it) arrives 60 ms later in the
     * looper's time, as on a phone, where a reply takes longer than the first frames. Under
     * Robolectric the clock stands still while an activity is created, so a reply would otherwise
     * be handled before the screen's first layout. A reply to a request made before the last
     * fresh install (one an earlier test left in flight) is dropped: its screen is gone.
     */
    public Phone() {
        Scheduler main = AndroidSchedulers.from(Looper.getMainLooper());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = main.createWorker();
                int install = installs;
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        if (install != installs) {
                            return Disposable.disposed();
                        }
                        return worker.schedule(run, unit.toMillis(delay) + 60, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
    }

    /** What a log-in leaves on the phone: the login info, the user detail and the agreement. */
    public static void storeLogin(State server, State.Account me) {
        String token = server.login(me);
        Hawk.put("O_LOGIN_INFO", new LoginInfo(me.id, token, me.hxToken, me.hxUserName));
        Gson gson = new Gson();
        Hawk.put("O_USER_DETAIL", gson.fromJson(gson.toJson(server.userDetail(me)), UserDetail.class));
        SPUtils.getInstance().put("KEY_AGREEMENT", true);
    }

    /** Starts the activity named by the intent, as from the launcher, and settles. */
    public Phone start(Intent intent) {
        launch(intent);
        settle();
        return this;
    }

    public Phone start(Class<? extends Activity> activity) {
        return start(new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given virtual time, in steps, letting network replies arrive. */
    public Phone idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Idles until the screen has not changed for 3 s of virtual time (at most 15 s). */
    public Phone settle() {
        String last = null;
        int still = 0;
        for (int i = 0; i < 30 && still < 6; i++) {
            idle(500);
            String now = screen();
            still = now.equals(last) ? still + 1 : 0;
            last = now;
        }
        return this;
    }

    public Phone tap(String id) {
        View v = find(id);
        if (!v.performClick()) {
            v.callOnClick();
        }
        return settle();
    }

    public Phone type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return settle();
    }

    public Phone back() {
        Activity top = top();
        if (top != null) {
            top.onBackPressed();
        }
        return settle();
    }

    /** Finds a shown view by its id name; "name#2" takes the third one. */
    public View find(String id) {
        String name = id;
        int index = 0;
        if (id.contains("#")) {
            name = id.substring(0, id.indexOf('#'));
            index = Integer.parseInt(id.substring(id.indexOf('#') + 1));
        }
        int resId = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, resId, found);
        }
        if (found.size() <= index) {
            throw new AssertionError("no shown view " + id + " on\n" + screen());
        }
        return found.get(index);
    }

    public boolean shows(String id) {
        try {
            find(id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private void collect(View v, int resId, List<View> found) {
        if (!v.isShown()) return;
        if (v.getId() == resId) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), resId, found);
        }
    }

    /** The windows a person sees: the top activity, then a shown dialog over it. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top != null) roots.add(top.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        return roots;
    }

    /** The screen as text: the activity, then each shown view with an id or a text. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            print(root, out, 0);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private void print(View v, StringBuilder out, int depth) {
        if (!v.isShown()) return;
        String id = "";
        if (v.getId() > 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("  ".repeat(Math.min(depth, 12))).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) out.append(" #").append(id);
            if (!text.isEmpty()) out.append(" \"").append(text.replace('\n', ' ')).append('"');
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), out, depth + 1);
        }
    }

    /** Saves the top window as a PNG (real pixels need Robolectric's native graphics). */
    public Phone png(String file) throws IOException {
        View root = roots().get(roots().size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return this;
    }

    private void launch(Intent intent) {
        if (intent.getComponent() == null) return;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (reuse(cls, intent)) return;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            Activity below = top();
            controller.setup();
            if (below != null && !below.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(controller);
            startIntents.add(intent);
        } catch (ClassNotFoundException e) {
            // An intent for another app (a browser, the store, mail) opens nothing here.
        }
    }

    /**
     * singleTask (and CLEAR_TOP) clear what stands above an open instance of the activity; it then
     * gets the intent through onNewIntent, as does a singleTop activity on top. True when reused.
     */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) {
        int mode;
        try {
            mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int at = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                at = i;
                break;
            }
        }
        boolean onTop = at == stack.size() - 1;
        if (at < 0 || !(clearTop || (singleTop && onTop))) return false;
        for (boolean resumed = true; stack.size() > at + (singleTop ? 1 : 0); resumed = false) {
            startIntents.remove(stack.size() - 1);
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            if (!above.get().isDestroyed()) (resumed ? above.pause().stop() : above).destroy();
        }
        if (!singleTop) return false;
        ActivityController<? extends Activity> found = stack.get(at);
        (onTop ? found.pause() : found.restart()).newIntent(intent).resume();
        return true;
    }

    /** Starts what the app asked for and removes what it finished, handing results back. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null) {
                    launch(next);
                    changed = true;
                    break;
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (fromApp != null) {
                launch(fromApp);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    Intent started = startIntents.remove(i);
                    stack.remove(i);
                    if (!c.get().isDestroyed()) c.pause().stop().destroy();
                    if (i > 0 && i == stack.size()) {
                        Activity caller = stack.get(i - 1).get();
                        try {
                            shadowOf(caller).receiveResult(started, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // Started with startActivity: there is no result to hand back.
                        }
                        stack.get(i - 1).resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }
}
