package com.ixrania.surfie.enums;

/**
 * The steps of the sign-up screen.
 */
public enum SignUpSteps {
    STEP_INAPP_PURCHASE, STEP_1_SET_PASSWORD, STEP_2_SET_SECRET_QUESTION, STEP_3_CODE_VALIDATION
}
