/*
 * Stand-in for the sign-in library (a sign-in service, not rebuilt here): it signs in the account
 * that the setting names, with no password, key or authority involved. See the README.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The account to sign in is "account" in the raw config, or the system property eduis.account.
 * The signed-in account is kept in shared preferences, as the library keeps its cache. Its access
 * token is the user name and the time of issue, which the API stand-in accepts.
 */
public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final String ACCOUNT = "account";

    private final SharedPreferences cache;
    private final String configuredAccount;

    private PublicClientApplication(Context context, String configuredAccount) {
        this.cache = context.getSharedPreferences("sign-in-stand-in", Context.MODE_PRIVATE);
        this.configuredAccount = configuredAccount;
    }

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
                                                                  IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            String account = System.getProperty("eduis.account", config.getString(ACCOUNT));
            listener.onCreated(new PublicClientApplication(context, account));
        } catch (Exception e) {
            listener.onError(new MsalException("Invalid configuration: " + e.getMessage()));
        }
    }

    private IAccount currentAccount() {
        String username = cache.getString(ACCOUNT, null);
        return username == null ? null : () -> username;
    }

    @Override
    public void getCurrentAccountAsync(CurrentAccountCallback callback) {
        callback.onAccountLoaded(currentAccount());
    }

    @Override
    public void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters) {
        IAccount account = currentAccount();
        if (account == null) {
            parameters.getCallback().onError(new MsalException("No account is signed in."));
        } else {
            parameters.getCallback().onSuccess(result(account));
        }
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        cache.edit().putString(ACCOUNT, configuredAccount).commit();
        callback.onSuccess(result(currentAccount()));
    }

    @Override
    public void signOut(SignOutCallback callback) {
        cache.edit().remove(ACCOUNT).commit();
        callback.onSignOut();
    }

    private static IAuthenticationResult result(IAccount account) {
        String token = account.getUsername() + "." + System.currentTimeMillis();
        return () -> token;
    }
}
