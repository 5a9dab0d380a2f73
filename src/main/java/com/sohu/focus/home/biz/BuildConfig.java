package com.sohu.focus.home.biz;

/**
 *  Build Configs   used for BuildConfig.DEBUG
 *
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
