// Stand-in for the User Messaging Platform (consent) SDK, which is not served here: consent lets ads be requested and privacy options are not required.
package com.google.android.ump;

public class FormError {
    private final String _Message;

    public FormError(String message) {
        _Message = message;
    }

    public String getMessage() {
        return _Message;
    }
}
