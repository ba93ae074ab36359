// Stand-in for Digits' AuthConfig: what Digits.authenticate needs, the callback and the number.
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback authCallback;
    final String phoneNumber;

    private AuthConfig(AuthCallback authCallback, String phoneNumber) {
        this.authCallback = authCallback;
        this.phoneNumber = phoneNumber;
    }

    public static class Builder {
        private AuthCallback authCallback;
        private String phoneNumber;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AuthConfig build() {
            return new AuthConfig(authCallback, phoneNumber);
        }
    }
}
