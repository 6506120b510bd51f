package com.syrivel.android.uicomponents.cells.util;

/**
 * The cells' name for the login DSL: {@code new LoginDSL().onLoginSuccess(block).login(context)}
 * runs the block once the user is logged in, and nothing when the login fails.
 */
public class LoginDSL extends com.syrivel.android.login.LoginDSL {
}
