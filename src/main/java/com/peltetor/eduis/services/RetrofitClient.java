/*
 * Builds one Retrofit instance that every service getter shares. getInstance creates it lazily
 * under a lock. init sets up Gson with the API date format, an OkHttp client whose interceptor
 * adds the Authorization header, and a callback executor that posts to the main looper. Each
 * getter creates a fresh service proxy from the current Retrofit, so after a later init call the
 * next getter calls use the rebuilt client.
 */
package com.peltetor.eduis.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.SharedPreferenceManager;
import com.peltetor.eduis.utils.SharedPreferencesKeys;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app. Every request carries the stored token as its Bearer header,
 * and callbacks run on the main thread.
 */
public class RetrofitClient {
    /**
     * The format of every date the API sends.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Created on the first getInstance call; contexts passed to later calls are ignored.
     */
    private static RetrofitClient instance;

    private Retrofit retrofit;

    private RetrofitClient(Context context) {
        init(context);
    }

    /**
     * Synchronized so two threads calling at the same time cannot both see null and build two
     * clients.
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    /**
     * Builds the client anew, e.g. after sign-out.
     */
    public void init(Context context) {
        // Only the application context is captured by the interceptor, so the long-lived client
        // never holds an activity.
        Context appContext = context.getApplicationContext();
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read from preferences for each request, not when the client is
                    // built, so a newly saved token is used without rebuilding. It is stored as
                    // JSON text, hence the Gson decode back to a plain string.
                    String token = gson.fromJson(SharedPreferenceManager.getObject(appContext, SharedPreferencesKeys.TOKEN.getValue()), String.class);
                    // header() replaces any Authorization header already on the request instead of
                    // adding a second one.
                    return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .build());
                })
                .build();
        // Posting callbacks to the main looper lets onResponse and onFailure update views
        // directly, as the activities and adapters do.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(appContext.getString(R.string.apiBaseUrl))
                .client(okHttpClient)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public AccountService getAccountApi() {
        // A new service proxy is created on each call; nothing is cached here.
        return retrofit.create(AccountService.class);
    }

    public ChildrenService getChildrenApi() {
        return retrofit.create(ChildrenService.class);
    }

    public HomeService getHomeApi() {
        return retrofit.create(HomeService.class);
    }

    public NotificationService getNotificationApi() {
        return retrofit.create(NotificationService.class);
    }

    public MarksService getMarksApi() {
        return retrofit.create(MarksService.class);
    }

    public AbsenceService getAbsencesApi() {
        return retrofit.create(AbsenceService.class);
    }

    public ScheduleService getScheduleApi() {
        return retrofit.create(ScheduleService.class);
    }

    public CalendarService getCalendarApi() {
        return retrofit.create(CalendarService.class);
    }

    public StudentService getStudentApi() {
        return retrofit.create(StudentService.class);
    }

    public SchoolYearService getSchoolYearApi() {
        return retrofit.create(SchoolYearService.class);
    }

    public PhotoService getPhotoApi() {
        return retrofit.create(PhotoService.class);
    }

    public DigitalContentService getDigitalContentApi() {
        return retrofit.create(DigitalContentService.class);
    }
}
