package com.cylarex.materialdesignlibrary.models;

/**
 * Stand-in for the drawer-activity library (no registry serves it): a drawer account. This drawer
 * shows no accounts, so the class only names the type of onNavigationDrawerAccountChange.
 */
public class Account {
}
