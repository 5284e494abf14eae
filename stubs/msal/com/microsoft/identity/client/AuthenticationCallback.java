/*
 * Stand-in for the sign-in library (a sign-in service, not rebuilt here): it signs in the account
 * that the setting names, with no password, key or authority involved. See the README.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
