/*
 * Signs a user in through the MSAL single-account client, then loads the account and, when it has
 * no student, the children list from the REST API into StaticData. signIn and silientSignIn check
 * connectivity, create the client asynchronously and request a token silently; on success the
 * token and its time go to shared preferences and loadAccount runs, possibly chaining to
 * loadChildren before the LoginActivity is told to move on. A failed or cancelled silent request
 * can sign out and then prompt interactively. A completed signOut clears cookies, StaticData and
 * the stored token. Results arrive in callbacks that share the client field.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.peltetor.eduis.LoginActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Account;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.services.RetrofitClient;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Class used for managing sign in/out with MSAL
 */
public class AuthenticationManager {
    /**
     * Used for string resources, preferences, the connectivity service, toasts and RetrofitClient
     * inside every callback, so it must outlive the asynchronous requests.
     */
    private Context context;
    /**
     * Null when built with the one-argument constructor; several callbacks check it before showing
     * or hiding progress, but signIn, getAuthCallback and the loadAccount and loadChildren
     * callbacks call it directly, so those paths need an activity.
     */
    private LoginActivity activity;
    private static final String TAG = AuthenticationManager.class.getSimpleName();
    /**
     * Null until a client-created callback stores it; each connected call to silientSignIn
     * replaces it with a newly created client, and signOut does nothing while it is still null.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    /**
     * Assigned only by the constructor that takes a LoginActivity, so getInstance returns null
     * until that constructor has run and afterwards returns the manager it built most recently.
     */
    private static AuthenticationManager instance;

    public static AuthenticationManager getInstance() {
        return instance;
    }

    /**
     * Constructor used for sign in from login activity.
     *
     * @param context Context of calling activity
     */
    public AuthenticationManager(Context context, LoginActivity activity) {
        instance = this;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Constructor without login activity.
     *
     * @param context Context of calling activity
     */
    public AuthenticationManager(Context context) {
        // Leaves activity null and does not register the static instance; silientSignIn copes
        // without an activity, while signIn and the account-loading paths need one.
        this.context = context;
    }

    /**
     * Method for silent sign in user on remote API
     *
     * @param goToMainActivity - go to main activity
     * @param interactivSignIn - interactiv sign in
     */
    public void silientSignIn(boolean goToMainActivity, boolean interactivSignIn) {
        // With no active network a toast is shown and progress hidden; no client is created and no
        // callback fires.
        if(isConnected()){
            // Client creation is asynchronous and reads its settings from the raw auth_config
            // resource; everything after this point happens inside onCreated.
            PublicClientApplication.createSingleAccountPublicClientApplication(this.context, R.raw.auth_config,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            mSingleAccountApp = application;
                            // If creation hands back no client, the flow stops here without a
                            // message and without hiding any progress already shown.
                            if (mSingleAccountApp == null)
                                return;
                            // The current account must be loaded before the token request, which
                            // is started from onAccountLoaded.
                            mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
                                @Override
                                public void onAccountLoaded(IAccount activeAccount) {
                                    if(activity != null)
                                        activity.showProgress();

                                    // Scope and authority both come from string resources; the
                                    // interactive prompt in getSilientAuthCallback asks for the
                                    // same scope string.
                                    final String SCOPE = context.getString(R.string.scope);
                                    String AUTHORITY = context.getString(R.string.authority);

                                    List<String> scopes = new ArrayList<String>();
                                    scopes.add(SCOPE);

                                    // forceRefresh(true) asks MSAL for a freshly issued token
                                    // instead of a cached one, so each silent sign-in goes to the
                                    // network; the two flags are passed through to the callback
                                    // that handles the result.
                                    AcquireTokenSilentParameters silentParameters = new AcquireTokenSilentParameters.Builder().
                                            forceRefresh(true)
                                            .fromAuthority(AUTHORITY)
                                            .withScopes(scopes)
                                            .withCallback(getSilientAuthCallback(goToMainActivity, interactivSignIn))
                                            .build();
                                    // The outcome arrives later in the callback built by
                                    // getSilientAuthCallback; nothing here waits for it.
                                    mSingleAccountApp.acquireTokenSilentAsync(silentParameters);
                                }

                                @Override
                                public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
                                    // A null current account leads to a sign-out without a
                                    // message, clearing local state.
                                    if (currentAccount == null)
                                        signOut(false);
                                }

                                @Override
                                public void onError(MsalException exception) {
                                    // A failure to load the account only hides progress; no
                                    // message is shown and no sign-out happens.
                                    if (activity != null)
                                        activity.hideProgress();
                                }
                            });
                        }

                        @Override
                        public void onError(MsalException exception) {
                            // String.valueOf keeps the log call from receiving a null message.
                            Log.d(TAG, String.valueOf(exception.getMessage()));
                            if (activity != null)
                                activity.hideProgress();
                        }
                    });
        } else {
            Toast.makeText(context, context.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            if (activity != null)
                activity.hideProgress();
        }
    }

    /**
     * Method for sign in user on remote API
     */
    public void signIn() {
        // Progress is shown and hidden on the activity without a null check, so this needs the
        // two-argument constructor.
        if(isConnected()){
            activity.showProgress();
            // The client is created here only when none exists yet; in both branches
            // silientSignIn(true, true) follows, which creates a client again, requests the token
            // silently, falls back to the interactive prompt and moves to the main screen on
            // success.
            if (mSingleAccountApp == null)
                PublicClientApplication.createSingleAccountPublicClientApplication(this.context, R.raw.auth_config,
                        new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                            @Override
                            public void onCreated(ISingleAccountPublicClientApplication application) {
                                mSingleAccountApp = application;
                                silientSignIn(true, true);
                            }

                            @Override
                            public void onError(MsalException exception) {
                                // A failure to create the client shows a connection error toast
                                // and ends the flow.
                                Toast.makeText(context, context.getString(R.string.error_during_binding_data_check_your_internet_connection_and_try_again), Toast.LENGTH_SHORT).show();
                                Log.d(TAG, String.valueOf(exception.getMessage()));
                                activity.hideProgress();
                            }

                        });
            else {
                silientSignIn(true, true);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            activity.hideProgress();
        }

    }

    /**
     * Method for sign out user from remote API
     *
     * @param showSignOutMessage message which is shown after signing out
     */
    public void signOut(final boolean showSignOutMessage) {
        // No follow-up action is passed, so nothing extra runs after the client answers.
        signOut(showSignOutMessage, null);
    }

    /**
     * Signs out as above; afterSignOut, when not null, runs once the client has answered, so that
     * what it starts finds the account signed out.
     */
    private void signOut(final boolean showSignOutMessage, final Runnable afterSignOut) {
        // Progress is hidden before the client check, so it happens even when no client exists.
        if (activity != null)
            activity.hideProgress();
        // With no client yet, nothing is cleared and afterSignOut is never run.
        if (mSingleAccountApp == null) {
            return;
        }

        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {

            @Override
            public void onSignOut() {
                // Cookies are removed with null callbacks and then flushed to storage, so no
                // WebView cookies of the old session remain.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().removeSessionCookies(null);
                CookieManager.getInstance().flush();

                // StaticData and the stored token are overwritten, then RetrofitClient is
                // initialised again, all before the message and afterSignOut.
                StaticData.clearAllData(context);
                SharedPreferenceManager.save(context, SharedPreferencesKeys.TOKEN.getValue(),"");
                RetrofitClient.getInstance(context).init(context);
                if(showSignOutMessage)
                    Toast.makeText(context, context.getString(R.string.signedOut), Toast.LENGTH_SHORT).show();
                if (afterSignOut != null)
                    afterSignOut.run();
            }

            @Override
            public void onError(MsalException exception) {
                // On a client error local data is left as it was, yet afterSignOut still runs, so
                // the interactive prompt in getSilientAuthCallback follows either way.
                if (afterSignOut != null)
                    afterSignOut.run();
            }
        });
    }

    /**
     * AuthenticationCallback
     *
     * @return AuthenticationCallback
     */
    private AuthenticationCallback getAuthCallback() {
        // Passed only to the interactive prompts in getSilientAuthCallback, whose lambdas check
        // the activity for null first; success loads the account with navigation to the main
        // screen enabled.
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // The token time is stored as epoch milliseconds next to the token; the silent
                // callback saves both in the same way.
                SharedPreferenceManager.save(context, SharedPreferencesKeys.TOKEN_TIME.getValue(), System.currentTimeMillis());
                SharedPreferenceManager.save(context, SharedPreferencesKeys.TOKEN.getValue(), authenticationResult.getAccessToken());
                RetrofitClient.getInstance(context);
                loadAccount(true);
            }
            @Override
            public void onError(MsalException exception) {
                activity.hideProgress();
                Log.d(TAG, "Authentication failed: " + exception.toString());
            }
            @Override
            public void onCancel() {
                activity.hideProgress();
                Log.d(TAG, "User cancelled login.");
            }
        };
    }
    /**
     * Silient AuthenticationCallback
     *
     * @return AuthenticationCallback
     */
    private AuthenticationCallback getSilientAuthCallback(final boolean goToMainActivity, final boolean interactivSignIn) {
        // Example: signIn calls silientSignIn(true, true); if the silent request fails, signOut
        // runs, then the interactive prompt, whose success calls loadAccount(true) and in the end
        // activity.onSignIn. With (false, false) a failure only hides progress and logs.
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                SharedPreferenceManager.save(context, SharedPreferencesKeys.TOKEN_TIME.getValue(), System.currentTimeMillis());
                SharedPreferenceManager.save(context, SharedPreferencesKeys.TOKEN.getValue(), authenticationResult.getAccessToken());
                RetrofitClient.getInstance(context);
                // Without an activity the token is stored but the account is not loaded, since the
                // loading callbacks use the activity directly.
                if(activity != null)
                    loadAccount(goToMainActivity);
            }
            @Override
            public void onError(MsalException exception) {
                // On silent failure with interactive sign-in enabled, local state is cleared
                // first. Once the client has signed out, the user is prompted with the same scope.
                // Without an activity nothing more happens after sign-out.
                if(interactivSignIn){
                    // signOut hides progress, so it is shown again here before the prompt opens.
                    signOut(false, () -> {
                        if(activity != null) {
                            activity.showProgress();
                            mSingleAccountApp.signIn(activity, null, new String[]{context.getString(R.string.scope)}, getAuthCallback());
                        }
                    });
                } else {
                    if (activity != null) {
                        activity.hideProgress();
                        Log.d(TAG, "Authentication failed: " + exception.toString());
                    }
                }
            }
            @Override
            public void onCancel() {
                // Cancellation is handled as an error is: with interactive sign-in enabled it
                // signs out and then prompts, otherwise it only hides progress and logs when an
                // activity exists.
                if(interactivSignIn){
                    signOut(false, () -> {
                        if(activity != null) {
                            activity.showProgress();
                            mSingleAccountApp.signIn(activity, null, new String[]{context.getString(R.string.scope)}, getAuthCallback());
                        }
                    });
                }
                else if (activity != null) {
                    activity.hideProgress();
                    Log.d(TAG, "Authentication canceled.");
                }
            }
        };
    }

    /**
     * Load account from remote API
     *
     * @param goToMainActivity redirect to authenticated screen
     */
    private void loadAccount(final boolean goToMainActivity){
        // The language id comes from LocalizationManager; the request runs asynchronously and its
        // callbacks use the activity without a null check.
        RetrofitClient.getInstance(context).getAccountApi().getAccount(LocalizationManager.getInstance().getLanguageEnum()).enqueue(new Callback<Account>() {
            @Override
            public void onResponse(Call<Account> call, Response<Account> response) {
                // Only a 200 response with a body is processed. Any other response fails as a
                // network failure does.
                if (response.code() == 200 && response.body() != null) {
                    Account account = response.body();
                    if (account != null) {
                        StaticData.setAccount(context, account);
                        // An account without a student triggers loading the children list; no
                        // selected student is set on that path.
                        if (account.getStudent() == null) {
                            loadChildren(goToMainActivity);
                        } else {
                            // A student on the account becomes the selected student directly, and
                            // no children request is made.
                            StaticData.setSelectedStudent(context, account.getStudent());
                            // When goToMainActivity is false the data is stored but no navigation
                            // happens.
                            if (goToMainActivity)
                                activity.onSignIn();
                        }

                    } else {
                        signOut(false);
                        Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<Account> call, Throwable t) {
                // Each failure signs out without a message, shows the login error toast and hides
                // progress; the sign-out itself also hides progress.
                Log.d(TAG, String.valueOf(t.getMessage()));
                signOut(false);
                Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                activity.hideProgress();
            }
        });
    }

    /**
     * Load children from remote API
     *
     * @param goToMainActivity redirect to authenticated screen
     */
    private void loadChildren(final boolean goToMainActivity){
        RetrofitClient.getInstance(context).getChildrenApi().getChildren(LocalizationManager.getInstance().getLanguageEnum()).enqueue(new Callback<List<Student>>() {
            @Override
            public void onResponse(Call<List<Student>> call, Response<List<Student>> response) {
                // A 200 response with a body is stored as the children list even when that list is
                // empty; any other response is passed to onFailure.
                if (response.code() == 200 && response.body() != null) {
                    List<Student> students = response.body();
                    StaticData.setChildren(context, students);
                    if (goToMainActivity)
                        activity.onSignIn();
                } else {
                    onFailure(call, new HttpException(response));
                }
            }
            @Override
            public void onFailure(Call<List<Student>> call, Throwable t) {
                // As for the account: the local sign-in is cleared and a login error reported.
                // Sign-in does not proceed to the main screen.
                Log.d(TAG, String.valueOf(t.getMessage()));
                signOut(false);
                Toast.makeText(context, context.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                activity.hideProgress();
            }
        });

    }
    /**
     * Internet Connection Method.
     *
     * @return true or false
     */
    public boolean isConnected() {
        // Relies on the active network reported by ConnectivityManager; no active network yields
        // false, as does one that is present but not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
