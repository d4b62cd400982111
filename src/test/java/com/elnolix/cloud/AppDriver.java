package com.elnolix.cloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnolix.cloud.service.DeviceConnectService;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.fragment.CloudBindListFragment;
import com.elnolix.cloud.ui.fragment.HomeV3Fragment;
import com.elnolix.host.HostStandIns;
import com.zenribex.dmcsdk.DMCSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its user does, under Robolectric, against the host stand-ins: launches the launcher,
 * follows every activity it starts, lets background work finish, taps and types on the current screen.
 */
public final class AppDriver {
    private static final AtomicInteger RX_RUNNING = new AtomicInteger();
    /** What an earlier start left running (activities, services): a new start ends it, as a new process would. */
    private static final List<Runnable> LEFT = new ArrayList<>();
    public final HostStandIns host = HostStandIns.start();
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final java.util.Set<Class<?>> bound = new java.util.HashSet<>();
    /** The intents the app sent to other apps (share, open with, web), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** Called with each activity as it comes up (LaunchApp prints it). */
    public Consumer<Activity> onScreen = a -> { };

    public AppDriver() {
        for (Runnable end : LEFT) {
            try {
                end.run();
            } catch (RuntimeException ignored) {
                // it belonged to an earlier test's application
            }
        }
        LEFT.clear();
        // ending its last activity ran the earlier process's exit, which clears the one App.getInstance() of this one
        ReflectionHelpers.setStaticField(App.class, "mInstance", app);
        host.pubNetApi = false; // the device runs its plain firmware unless a test says otherwise
        host.ledFanControl = true;
        host.model = HostStandIns.MODEL;
        ReflectionHelpers.setStaticField(DMCSDK.class, "dmcSDK", null); // the SDK of a new process holds no login
        ReflectionHelpers.setStaticField(com.elnolix.cloud.util.AndroidUuidUtil.class, "instance", null); // and reads the phone's id afresh
        // a new process takes taps at once: an earlier test's last tap may have left ButterKnife's debounce shut
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // and no tap yet for the app's own fast-tap guard (Robolectric's clock starts again with each test)
        ReflectionHelpers.setStaticField(longsys.commonlibrary.util.CommonUtil.class, "lastClick", -1000L);
        // and no backup settings loaded yet
        com.elnolix.cloud.filemanager.backup.BackupManager.clearDBRecord();
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            RX_RUNNING.incrementAndGet();
            try {
                action.call();
            } finally {
                RX_RUNNING.decrementAndGet();
            }
        });
        // the user allows what the app asks for, and the phone is on the home Wi-Fi, beside the device
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        network(true);
    }

    /** The phone's Wi-Fi comes up or goes away; the system tells the app by its broadcast. */
    public AppDriver network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi ? network(ConnectivityManager.TYPE_WIFI, "WIFI") : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return this;
    }

    /** A connected network as the phone reports it, with its type name (the app compares it with "WIFI"). */
    public static NetworkInfo network(int type, String typeName) {
        NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(n, "mTypeName", typeName);
        return n;
    }

    /** Launches the launcher activity of the manifest and waits until its work has settled. */
    public AppDriver launch() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public AppDriver launch(Intent intent) {
        open(intent);
        return idle();
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (cls == MainActivity.class) bindable(DeviceConnectService.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            LEFT.add(() -> {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            });
            // as Android does after the launch: the sticky connectivity state reaches the receivers the activity
            // registered (Robolectric would hand it over inside registerReceiver), then the entry animation ends
            Intent sticky = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                if (w.context == c.get().getBaseContext() && w.intentFilter.hasAction(sticky.getAction())) w.broadcastReceiver.onReceive(c.get(), sticky);
            }
            c.get().onEnterAnimationComplete();
            onScreen.accept(c.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app bind that service as the system does: creates it and hands its binder to the binder. */
    public void bindable(Class<? extends Service> cls) {
        Intent i = new Intent(app, cls);
        if (bound.add(cls)) {
            ServiceController<? extends Service> s = Robolectric.buildService(cls, i).create();
            LEFT.add(s::destroy);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), s.get().onBind(i));
        }
    }

    /** The user leaves the app (home button) and comes back to it. */
    public AppDriver backgroundAndBack() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop();
                idle();
                c.restart().resume();
                break;
            }
        }
        return idle();
    }

    /** The activity on top (the last started one that is not finishing). */
    public Activity activity() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T activity(Class<T> cls) {
        Activity a = activity();
        return cls.isInstance(a) ? (T) a : null;
    }

    /** Runs the main looper, follows started activities, until nothing runs for 0.8 s of app time (at most 8 s). */
    public AppDriver idle() {
        return idle(8000);
    }

    public AppDriver idle(long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            quiet = step() || RX_RUNNING.get() > 0 ? 0 : quiet + 1;
        }
        return this;
    }

    /** Runs the app until cond holds; fails after maxMs. */
    public AppDriver until(BooleanSupplier cond, long maxMs) {
        long end = System.currentTimeMillis() + 3 * maxMs; // room for a loaded machine; a settled app returns at once
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out on " + describe());
            step();
        }
        return this;
    }

    /**
     * One round: main-looper work due in the next 100 ms (the clock runs ahead of real time), then what
     * the system does: starts the activities the app started, then destroys the ones it finished.
     */
    private boolean step() {
        boolean moved = false;
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) { // an outside app's intent (web, share): nobody here takes it
                outside.add(next);
                continue;
            }
            open(next);
            moved = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                moved = true;
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return moved;
    }

    /** The fragment shown on top: the last visible one, down through child fragments. */
    public Fragment top() {
        Activity a = activity();
        return a instanceof FragmentActivity ? top(((FragmentActivity) a).getSupportFragmentManager()) : null;
    }

    private static Fragment top(FragmentManager fm) {
        List<Fragment> l = fm.getFragments();
        for (int i = l.size() - 1; i >= 0; i--) {
            Fragment f = l.get(i);
            if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) {
                Fragment c = top(f.getChildFragmentManager());
                return c != null ? c : f;
            }
        }
        return null;
    }

    /** The fragment of that class in the current activity (at any depth), or null. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T fragment(Class<T> cls) {
        Activity a = activity();
        return a instanceof FragmentActivity ? (T) find(((FragmentActivity) a).getSupportFragmentManager(), cls) : null;
    }

    private static Fragment find(FragmentManager fm, Class<?> cls) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) continue;
            if (cls.isInstance(f)) return f;
            Fragment c = find(f.getChildFragmentManager(), cls);
            if (c != null) return c;
        }
        return null;
    }

    /** A view by id: in the top dialog or popup, the top fragment and its parents, then the activity. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() && d.getWindow() != null ? find(d.getWindow().getDecorView(), id) : null;
        android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (v == null && p != null && p.isShowing() && p.getContentView() != null) v = find(p.getContentView(), id);
        for (Fragment f = top(); v == null && f != null; f = f.getParentFragment()) {
            v = f.getView() == null ? null : find(f.getView(), id);
        }
        Activity a = activity();
        if (v == null && a != null) v = find(a.getWindow().getDecorView(), id);
        if (v == null) throw new AssertionError("no view " + name(id) + " on " + describe());
        return (V) v;
    }

    /** The first view with that id under root that is shown, else the first one. */
    private static View find(View root, int id) {
        View first = root.findViewById(id);
        return first == null || first.isShown() ? first : shown(root, id, first);
    }

    private static View shown(View v, int id, View fallback) {
        if (v.getVisibility() != View.VISIBLE) return fallback;
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View s = shown(g.getChildAt(i), id, null);
                if (s != null) return s;
            }
        }
        return fallback;
    }

    /** Whether the current screen (or its dialog) shows a view with that id. */
    public boolean shows(int id) {
        try {
            return view(id).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The first view on screen (top dialog first) that shows exactly that text, or null. */
    public TextView textView(String t) {
        return (TextView) find(x -> x instanceof TextView && t.contentEquals(((TextView) x).getText()));
    }

    /** Whether the current screen (or its dialog) shows that text. */
    public boolean shows(String t) {
        return textView(t) != null;
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a view and lets what it starts finish. */
    public AppDriver click(int id) {
        View v = view(id);
        if (!v.performClick() && !(v instanceof android.widget.Checkable)) throw new AssertionError(name(id) + " does nothing on " + describe());
        return idle();
    }

    /** Taps the view, or the nearest view around it that takes taps (the row or button of a text), and lets what it starts finish. */
    public AppDriver tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        return idle();
    }

    /** Taps the view with that id that takes taps (the top dialog's first; layouts repeat some ids). */
    public AppDriver tap(int id) {
        View v = find(x -> x.getId() == id && x.hasOnClickListeners());
        if (v == null) throw new AssertionError("no " + name(id) + " to tap on " + describe());
        return tap(v);
    }

    /** A long press on the view, or the nearest view around it that takes one (the row of a name: a list's select mode). */
    public AppDriver hold(View v) {
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        return idle();
    }

    /** Taps the view childId in row pos of a RecyclerView (or the row itself when childId is 0). */
    public AppDriver clickItem(int listId, int pos, int childId) {
        RecyclerView rv = view(listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) throw new AssertionError("no row " + pos + " in " + name(listId) + " on " + describe());
        View v = childId == 0 ? h.itemView : h.itemView.findViewById(childId);
        v.performClick();
        return idle();
    }

    /** Types into the view, or into the first EditText inside it. */
    public AppDriver type(int id, String text) {
        View v = view(id);
        ((TextView) (v instanceof TextView ? v : editText(v))).setText(text);
        ShadowLooper.idleMainLooper();
        return this;
    }

    private static View editText(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View e = editText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The text of the last toast shown, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public String describe() {
        Fragment f = top();
        Activity a = activity();
        return (a == null ? "no activity" : a.getClass().getSimpleName()) + (f == null ? "" : "/" + f.getClass().getSimpleName());
    }

    private String name(int id) {
        try {
            return "@id/" + app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + id;
        }
    }

    /**
     * The first user's LAN login through the app's screens from the launcher: the cloud login's LAN link,
     * the saved-device list (empty), add a device, search the LAN, the stand-in device; MainActivity then
     * logs in on the device. Returns once the home tab is connected, or the app asks something or shows another screen.
     */
    public MainActivity loginLan() {
        if (activity() == null) launch();
        click(R.id.tv_login_help);
        click(R.id.btn_search_bind_device);
        until(() -> !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 10000); // the device announces itself every few seconds
        click(R.id.btn_search_device);
        until(() -> ((RecyclerView) view(R.id.recycle_device_search)).getAdapter().getItemCount() > 0, 5000);
        clickItem(R.id.recycle_device_search, 0, R.id.layout_device);
        until(() -> activity() instanceof MainActivity ? fragment(HomeV3Fragment.class) != null
                && (!(top() instanceof HomeV3Fragment) || homeReady()) : !(activity() instanceof LoginActivity), 15000);
        return activity(MainActivity.class);
    }

    /** The home tab has stopped its connecting spinner. */
    public boolean homeReady() {
        Fragment home = fragment(HomeV3Fragment.class);
        View spinner = home == null || home.getView() == null ? null : home.getView().findViewById(R.id.pg_connect_loading);
        return spinner != null && spinner.getVisibility() != View.VISIBLE;
    }

    /** The first view on screen (top dialog first) that p accepts, or null. */
    public View find(Predicate<View> p) {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View v = ds.get(i).isShowing() ? find(ds.get(i).getWindow().getDecorView(), p) : null;
            if (v != null) return v;
        }
        return find(activity().getWindow().getDecorView(), p);
    }

    private static View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), p);
            if (r != null) return r;
        }
        return null;
    }

    /** The cloud account signs in by SMS and binds the device found on the LAN, becoming its admin. */
    public void loginCloudAdmin(String phone) {
        launch();
        ((CheckBox) view(R.id.cb_license)).setChecked(true);
        type(R.id.et_phoneNmuber, phone).click(R.id.btn_next_step);
        type(R.id.setv_sms_code, host.smsCode(phone));
        until(() -> fragment(CloudBindListFragment.class) != null, 5000).idle();
        click(R.id.btn_bind_new_device);
        until(() -> !DMCSDK.getInstance().getLanDeviceList().isEmpty(), 5000);
        click(R.id.btn_search_device);
        until(() -> ((RecyclerView) view(R.id.recycle_device_search)).getAdapter().getItemCount() > 0, 5000);
        clickItem(R.id.recycle_device_search, 0, R.id.layout_device);
        until(() -> fragment(HomeV3Fragment.class) != null, 10000).idle();
    }
}
