/*
 * Stand-in for the sign-in library (a sign-in service, not rebuilt here): it signs in the account
 * that the setting names, with no password, key or authority involved. See the README.
 */
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();
}
