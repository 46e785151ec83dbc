package com.ixrania.surfie.comm.enums;

/**
 * The server's API methods. Each name is the last part of the request URL.
 */
public enum ixraniaRequestEnum {
    validateAccount,
    validateAccountPasscode,
    signIn,
    signUp,
    setAccountSettings,
    validateSignCode,
    sendForgotPasswordEmail,
    uploadPurchaseData,
    getProductsId,
    getChildrenList,
    getChildWebActivity,
    getChildMobileActivity,
    getChildTimeActivity,
    addChild,
    deleteProfile,
    uploadChildImage,
    setFamilyTimeMode,
    getDeviceList,
    deleteDevice,
    generateTinyUrl,
    setReviewData,
    registerPushId,
    getNPayDataForUnsubscribe,
    unsubscribeNpay
}
