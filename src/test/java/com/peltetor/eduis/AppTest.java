package com.peltetor.eduis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.stub.ApiServer;
import com.peltetor.eduis.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Runs the app under Robolectric against the API stand-in on loopback. Activities are built from
 * the intents the app starts, and all are destroyed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    private ApiServer api;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = ApiServer.start();
        RetrofitClient.getInstance(app).init(app);
    }

    @After
    public void finish() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        stopApi();
    }

    protected void stopApi() {
        api.stop();
    }

    protected void restartApi() throws Exception {
        api = ApiServer.start();
    }

    /**
     * Signs the pupil in and opens MainActivity on the given page, as the dashboard's card does.
     */
    protected MainActivity page(int position) throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        return start(MainActivity.class, pageIntent(position));
    }

    /**
     * Selects a pupil whom the signed-in account may not read, so the API answers with an error.
     */
    protected void selectAnotherPupil() {
        Student other = StaticData.getSelectedStudent(app);
        other.setStudentId(2);
        StaticData.setSelectedStudent(app, other);
    }

    protected Intent pageIntent(int position) {
        return new Intent(app, MainActivity.class).putExtra("viewpager_position", position);
    }

    /**
     * Runs the steps while the API holds its answers, then lets them come.
     */
    protected void beforeAnswers(Runnable steps) {
        synchronized (api) {
            steps.run();
        }
        settle();
    }

    /**
     * Opens MainActivity on the given page and leaves it before the requests it starts are
     * answered. With fail, the requests fail instead of being answered.
     */
    protected void leaveBeforeAnswers(int position, boolean fail) {
        beforeAnswers(() -> {
            Robolectric.buildActivity(MainActivity.class, pageIntent(position)).setup().pause().stop().destroy();
            if (fail) {
                dispatcher().cancelAll();
            }
        });
    }

    /**
     * The try-again buttons of the error dialogs on screen.
     */
    protected List<Button> tryAgainButtons() {
        List<Button> buttons = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.error_dialog_button_try_again) != null) {
                buttons.add(dialog.findViewById(R.id.error_dialog_button_try_again));
            }
        }
        return buttons;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = build(activityClass, intent);
        settle();
        return activity;
    }

    /**
     * Starts the activity without waiting for the requests it makes.
     */
    protected <T extends Activity> T build(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Builds the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /**
     * Starts the launcher screen, with the sign-in service set to the given account.
     */
    protected LoginActivity launch(String account) {
        System.setProperty("eduis.account", account);
        return start(LoginActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Signs the account in from the launcher screen and returns the screen shown next.
     */
    protected LoginActivity signIn(String account) {
        LoginActivity login = launch(account);
        click(login.findViewById(R.id.signInButton));
        return login;
    }

    /**
     * Presses Back on a screen: it goes, and the one below it comes back.
     */
    protected void back(Activity from, Activity below) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == from) {
                controller.pause().stop().destroy();
            } else if (controller.get() == below) {
                controller.pause().stop().restart().start().resume();
            }
        }
        settle();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * Lets every request finish and runs the main-thread work it leads to.
     */
    protected void settle() {
        Dispatcher dispatcher = dispatcher();
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                quiet = 0;
                sleep();
            } else {
                quiet++;
            }
        }
    }

    protected Dispatcher dispatcher() {
        try {
            Field field = RetrofitClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) field.get(RetrofitClient.getInstance(app))).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
