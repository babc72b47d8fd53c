package com.cylarex.materialdesignlibrary.handlers;

/**
 * Stand-in for the drawer-activity library (no registry serves it): the items at the foot of the drawer. The app
 * returns none (null), so this drawer carries no such part and the class only names the type.
 */
public class NavigationDrawerBottomHandler {
}
