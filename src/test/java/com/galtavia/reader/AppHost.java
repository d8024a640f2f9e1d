package com.galtavia.reader;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavia.reader.framework.network.builder.HttpClientFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowJobService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app under Robolectric: the content server stand-in, the launcher
 * from the manifest, the jobs the app schedules, the main looper while the screen loads.
 */
public class AppHost {

    /**
     * Shared by every test in the JVM. It is started once and never stopped here.
     */
    private static ContentServer sServer;

    /**
     * Starts the content server stand-in once per JVM and points the app at it (again on every
     * call, since other tests clear the setting when they end).
     */
    public static synchronized void startServer() throws IOException {
        if (sServer == null) {
            sServer = ContentServer.start(0);
        }
        // Set each time: a test of its own server may have cleared or changed the setting.
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, sServer.baseUrl());
    }

    /** The content server stand-in that startServer started. */
    public static ContentServer server() {
        return sServer;
    }

    /**
     * The activity that the manifest names for MAIN/LAUNCHER, found through the package manager.
     */
    public static ResolveInfo resolveLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // If the manifest has several launchers, the first one the package manager returns is
        // used.
        return list.get(0);
    }

    /**
     * Opens the launcher as the system does from the home screen, runs the jobs the app schedules and
     * lets the main looper run until the screen has settled (or timeoutMs passed).
     */
    @SuppressWarnings("unchecked")
    public static Activity launch(long timeoutMs) throws Exception {
        ResolveInfo launcher = resolveLauncher();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();

        // Settling rule: the loop ends once the screen's texts have stayed unchanged for more than
        // 1500 ms with no job running, or once timeoutMs has passed. With timeoutMs 10000 and
        // texts that stop changing at 3 s, it returns after about 4.5 s.
        long end = System.currentTimeMillis() + timeoutMs;
        String last = null;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // Jobs are started before the looper is idled, so that whatever they post runs in the
            // same round.
            runPendingJobs();
            shadowOf(getMainLooper()).idle();
            String now = String.join("\n", screenTexts(activity));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500 && !hasRunningJobs()) {
                break;
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /**
     * Each entry is {ServiceController, JobService}: index 0 is destroyed when the job finishes,
     * and index 1 is checked.
     */
    private static final List<Object[]> sRunning = new ArrayList<>();

    /**
     * Runs the jobs the app scheduled (the client init: server key, anonymous user), with the main
     * looper, until they finished or timeoutMs passed.
     */
    public static void runJobs(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            runPendingJobs();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (hasRunningJobs() && System.currentTimeMillis() < end);
    }

    private static boolean hasRunningJobs() {
        return !sRunning.isEmpty();
    }

    /**
     * The scheduler's part: a job that is due (no minimum latency) is taken off the pending list and
     * its service is created and started; when the job finishes, the service is destroyed.
     */
    @SuppressWarnings("unchecked")
    private static void runPendingJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The loop works on a copy, because cancel below removes jobs from the pending list.
        for (JobInfo job : new ArrayList<>(scheduler.getAllPendingJobs())) {
            // Jobs with a minimum latency stay pending and are never run here.
            if (job.getMinLatencyMillis() > 0) {
                continue;
            }
            // The job is cancelled before it starts, so the next pass does not start it a second
            // time.
            scheduler.cancel(job.getId());
            Class<? extends JobService> cls = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
            ServiceController<? extends JobService> controller = Robolectric.buildService(cls).create();
            JobService service = controller.get();
            // true means the job goes on working and finishes later through jobFinished. false
            // means it is already done, so its service is destroyed at once.
            if (service.onStartJob(jobParameters(job))) {
                sRunning.add(new Object[]{controller, service});
            } else {
                controller.destroy();
            }
        }
        // The loop works on a copy, because entries are removed inside it.
        for (Object[] running : new ArrayList<>(sRunning)) {
            JobService service = (JobService) running[1];
            // A job of an earlier test's application is gone with it.
            if (service.getApplication() != app) {
                sRunning.remove(running);
                continue;
            }
            ShadowJobService shadow = shadowOf(service);
            if (shadow.getIsJobFinished()) {
                ((ServiceController<?>) running[0]).destroy();
                sRunning.remove(running);
            }
        }
    }

    /**
     * JobParameters has no public constructor: the hidden one gets the job id and extras.
     */
    private static JobParameters jobParameters(JobInfo job) throws Exception {
        // Uses the first declared constructor that takes an int. The first int gets the job id,
        // later ints get 0, booleans get false, the PersistableBundle gets the job's extras, and
        // everything else gets null.
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean idSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idSet ? 0 : job.getId();
                    idSet = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i] == PersistableBundle.class) {
                    args[i] = job.getExtras();
                } else if (types[i] == IBinder.class) {
                    args[i] = null;
                } else {
                    args[i] = null;
                }
            }
            if (idSet) {
                c.setAccessible(true);
                return (JobParameters) c.newInstance(args);
            }
        }
        throw new IllegalStateException("no JobParameters constructor");
    }

    /**
     * The texts the screen shows (views inside the window, not pages scrolled out of it), in the
     * order of the view tree.
     */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Views that are hidden or clipped out of the window are skipped together with all their
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and the rest are stored trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the window into a PNG.
     */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have been laid out. A width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file needs a parent directory, because getParentFile returns null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
