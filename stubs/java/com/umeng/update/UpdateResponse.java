package com.umeng.update;

/**
 * Stand-in for the update service's description of an available update. Callers only pass it
 * back to UmengUpdateAgent, so it carries nothing.
 */
public class UpdateResponse {
}
