package com.ixrania.surfie.enums;

/**
 * How the brand lets a user reset the password: an in-app screen, a web page, or an e-mail.
 */
public enum ForgotPasswordMethodEnum {
    FORGOT_PASSWORD_METHOD_APP(1),
    FORGOT_PASSWORD_METHOD_EXTERNAL_LINK(2),
    FORGOT_PASSWORD_METHOD_EMAIL(3);

    private final int mKey;

    ForgotPasswordMethodEnum(int key) {
        mKey = key;
    }

    /**
     * Unknown keys give the e-mail method.
     */
    public static ForgotPasswordMethodEnum fromKey(int key) {
        for (ForgotPasswordMethodEnum method : values()) {
            if (method.mKey == key) {
                return method;
            }
        }
        return FORGOT_PASSWORD_METHOD_EMAIL;
    }
}
