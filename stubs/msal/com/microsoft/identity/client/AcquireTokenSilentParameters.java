/*
 * Stand-in for the sign-in library (a sign-in service, not rebuilt here): it signs in the account
 * that the setting names, with no password, key or authority involved. See the README.
 */
package com.microsoft.identity.client;

import java.util.List;

public class AcquireTokenSilentParameters {
    private final AuthenticationCallback callback;

    private AcquireTokenSilentParameters(AuthenticationCallback callback) {
        this.callback = callback;
    }

    AuthenticationCallback getCallback() {
        return callback;
    }

    /**
     * Refresh, authority and scopes are taken and have no effect: the stand-in issues a new token
     * on every call.
     */
    public static class Builder {
        private AuthenticationCallback callback;

        public Builder forceRefresh(boolean forceRefresh) {
            return this;
        }

        public Builder fromAuthority(String authority) {
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenSilentParameters build() {
            return new AcquireTokenSilentParameters(callback);
        }
    }
}
