package com.ixrania.surfie.comm.enums;

/**
 * The child screens a card or a notification can open.
 */
public enum ChildContentScreen {
    WEB, INSTALL_SOCIAL, MOBILE, TIME, LOCATION, SOCIAL, SUMMARY
}
