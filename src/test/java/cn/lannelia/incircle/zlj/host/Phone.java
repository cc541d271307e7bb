package cn.lannelia.incircle.zlj.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.hyphenate.chat.EMClient;

import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.utils.LongConnectUtil;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import server.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The host's part of a phone: starts activities the way the system does (the launcher activity,
 * then every activity the app starts), hands back activity results, finishes what the app finishes,
 * and lets a person or a test tap, hold, swipe, type, go back, answer the permission dialog, hand
 * back a photo from the album or camera, and read the screen.
 */
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** The finger's gesture: when it touched down, and the window that took the touch. */
    private long downTime;
    private View touched;
    /** Toasts the person has seen before this step, and another app (browser, album, store) it opened. */
    private int toastsBefore;
    private Intent outside;

    /** Counts fresh installs; see Phone(). */
    private static int installs;
    /** Rx tasks running now (a server request on the io scheduler). */
    private static final AtomicInteger RUNNING = new AtomicInteger();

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
     * fresh install (one an earlier test left in flight) is dropped: its screen is gone. Rx tasks
     * (the server requests among them) are counted while they run; see settle().
     */
    public Phone() {
        RxJavaPlugins.setScheduleHandler(run -> () -> {
            RUNNING.incrementAndGet();
            try {
                run.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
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

    /**
     * Idles until the screen has not changed for 3 s of virtual time with no server request
     * running (at most 15 s): a slow reply still lands before the step ends.
     */
    public Phone settle() {
        String last = null;
        int still = 0;
        for (int i = 0; i < 30 && still < 6; i++) {
            idle(500);
            String now = screen();
            still = now.equals(last) && RUNNING.get() == 0 ? still + 1 : 0;
            last = now;
        }
        return this;
    }

    /** A finger's tap at the view's centre: the view under it that takes clicks gets the click. */
    public Phone tap(String id) {
        View v = find(id);
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        touch(v, MotionEvent.ACTION_UP, 0, 0);
        return settle();
    }

    /** A finger held on the view's centre for the time given (a long press, or hold-to-talk). */
    public Phone hold(String id, long millis) {
        View v = find(id);
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        idle(millis);
        touch(v, MotionEvent.ACTION_UP, 0, 0);
        return settle();
    }

    /**
     * A finger drags from the view's centre one screen width to the "left" or "right", or the
     * view's height "up", and lifts. Its first moves are small (a quarter of the touch slop each,
     * up to twice the slop), so the view that a list picks once the finger passes the slop is the
     * one under the finger; the rest of the way goes in ten moves.
     */
    public Phone swipe(String id, String direction) {
        return swipe(find(id), direction);
    }

    public Phone swipe(View v, String direction) {
        float distance = direction.equals("up") ? v.getHeight() : v.getRootView().getWidth();
        float x = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0, y = direction.equals("up") ? -1 : 0;
        float slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        touch(v, MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 1; i <= 18; i++) {
            float d = i <= 8 ? slop * i / 4 : 2 * slop + (distance - 2 * slop) * (i - 8) / 10;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(v, MotionEvent.ACTION_MOVE, x * d, y * d);
        }
        touch(v, MotionEvent.ACTION_UP, x * distance, y * distance);
        return settle();
    }

    /**
     * One touch event at the view's centre (moved by dx, dy), as the screen hands it on: the
     * finger's first touch to the top window under it, or to a dialog over the view, which takes
     * every touch (a popup that watches outside touches is told of one that goes past it); the
     * rest of the gesture to the same window.
     */
    private void touch(View v, int action, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f + dx, y = at[1] + v.getHeight() / 2f + dy;
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
            touched = windowAt(x, y, now);
        }
        int[] origin = new int[2];
        touched.getLocationOnScreen(origin);
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x - origin[0], y - origin[1], 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        touched.dispatchTouchEvent(e);
        e.recycle();
    }

    private View windowAt(float x, float y, long now) {
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
            int[] origin = new int[2];
            w.getLocationOnScreen(origin);
            boolean inside = x >= origin[0] && y >= origin[1] && x < origin[0] + w.getWidth() && y < origin[1] + w.getHeight();
            if (inside || i == 0 || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                return w;
            }
            if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                MotionEvent past = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
                w.dispatchTouchEvent(past);
                past.recycle();
            }
        }
        throw new AssertionError("no window on\n" + screen());
    }

    public Phone type(String id, String text) {
        ((EditText) find(id)).setText(text);
        return settle();
    }

    /** The back key, pressed and settled. */
    public Phone back() {
        pressBack();
        return settle();
    }

    /**
     * The back key goes to the top window that takes keys: a shown dialog (whose own view, as
     * DialogX's, decides), else the activity.
     */
    public Phone pressBack() {
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {
            int flags = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags;
            if (i > 0 && (flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            long now = SystemClock.uptimeMillis();
            windows.get(i).dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            windows.get(i).dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            break;
        }
        return this;
    }

    /** The system's permission dialog: the person allows or denies what the app asked for. */
    public Phone answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest asked = pendingPermissions();
        if (asked == null) throw new AssertionError("no permission request on\n" + screen());
        answered.add(asked);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return settle();
    }

    private ShadowActivity.PermissionsRequest pendingPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        return asked == null || answered.contains(asked) ? null : asked;
    }

    /**
     * Another app hands back a photo, the person's image file: the album (ACTION_PICK,
     * ACTION_GET_CONTENT) a copy of it, the camera (ACTION_IMAGE_CAPTURE) the picture written into
     * the app's EXTRA_OUTPUT, or a thumbnail without one.
     */
    public Phone photo(File image) throws IOException {
        ShadowActivity.IntentForResult pending = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            if (Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE).contains(r.intent.getAction())) {
                pending = r;
            }
        }
        if (pending == null) throw new AssertionError("no album or camera open on\n" + screen());
        Intent data = new Intent();
        Uri output = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(pending.intent.getAction())) {
            File copy = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "album-" + image.getName());
            Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            data.setData(Uri.fromFile(copy));
        } else if (output != null) {
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
        } else {
            Bitmap photo = BitmapFactory.decodeFile(image.getPath());
            data.putExtra("data", Bitmap.createScaledBitmap(photo, 160, 160 * photo.getHeight() / photo.getWidth(), true));
        }
        shadowOf(top()).receiveResult(pending.intent, Activity.RESULT_OK, data);
        return settle();
    }

    /** Finds a shown view by its id name, or a text view by its "text" (in quotes); "name#2" takes the third one. */
    public View find(String id) {
        String name = id;
        int index = 0;
        if (id.matches(".*#\\d+")) {
            name = id.substring(0, id.lastIndexOf('#'));
            index = Integer.parseInt(id.substring(id.lastIndexOf('#') + 1));
        }
        String text = name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : null;
        int resId = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, v -> text == null ? v.getId() == resId
                    : v instanceof TextView && ((TextView) v).getText().toString().equals(text), found);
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

    private void collect(View v, Predicate<View> wanted, List<View> found) {
        if (!onScreen(v)) return;
        if (wanted.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), wanted, found);
        }
    }

    /**
     * Shown and not wholly outside the screen (as the pages of a pager beside the shown one). An
     * empty view (a web view whose page has no size yet) counts where its place is in the window.
     */
    private static boolean onScreen(View v) {
        if (!v.isShown()) return false;
        if (v.getGlobalVisibleRect(new Rect())) return true;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return (v.getWidth() == 0 || v.getHeight() == 0) && at[0] >= 0 && at[1] >= 0
                && at[0] < v.getRootView().getWidth() && at[1] < v.getRootView().getHeight();
    }

    /** The windows a person sees, bottom to top: the top activity's, then its dialogs and popups. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top == null) return roots;
        View decor = top.getWindow().getDecorView();
        roots.add(decor);
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != decor && window.isShown() && activityOf(window.getContext()) == top) roots.add(window);
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * The screen as text: the activity, then each view on it with an id or a text (an empty field
     * by its hint, a checked box, a rating, a web page by its address) in its windows, a pending
     * permission request, another app it opened and the toast of the step.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("activity: ").append(top == null ? "none" : top.getClass().getSimpleName()).append('\n');
        for (View root : roots()) {
            print(root, out, 0);
        }
        ShadowActivity.PermissionsRequest asked = pendingPermissions();
        if (asked != null) {
            out.append("permission dialog: ").append(String.join(", ", asked.requestedPermissions)).append(" (allow / deny)\n");
        }
        if (outside != null) {
            out.append("opens another app: ").append(outside.getAction()).append(outside.getData() == null ? "" : " " + outside.getData()).append('\n');
        }
        if (ShadowToast.shownToastCount() > toastsBefore) out.append("toast: ").append(toast()).append('\n');
        return out.toString();
    }

    /** A person's next step: the toasts and the other app of the one before are gone. */
    public Phone nextStep() {
        toastsBefore = ShadowToast.shownToastCount();
        outside = null;
        return this;
    }

    /** The text of the latest toast, also when the app shows it with its own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : firstText(toast.getView());
    }

    private static String firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = firstText(((ViewGroup) v).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    private void print(View v, StringBuilder out, int depth) {
        if (!onScreen(v)) return;
        String id = "";
        if (v.getId() != View.NO_ID && v.getId() >>> 24 != 0) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString()
                : v instanceof WebView && ((WebView) v).getUrl() != null ? ((WebView) v).getUrl()
                : v instanceof RatingBar ? ((RatingBar) v).getRating() + " stars" : "";
        if (text.isEmpty() && v instanceof TextView && ((TextView) v).getHint() != null) {
            text = "(" + ((TextView) v).getHint() + ")";
        }
        if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) text += " [checked]";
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
        if (intent.getComponent() == null) {
            // The permission dialog is the system's: see pendingPermissions().
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) outside = intent;
            return;
        }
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
            outside = intent;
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
