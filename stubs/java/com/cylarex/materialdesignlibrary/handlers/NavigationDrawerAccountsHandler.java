package com.cylarex.materialdesignlibrary.handlers;

/**
 * Stand-in for the drawer-activity library (no registry serves it): the drawer's account list. The app
 * returns none (null), so this drawer carries no such part and the class only names the type.
 */
public class NavigationDrawerAccountsHandler {
}
