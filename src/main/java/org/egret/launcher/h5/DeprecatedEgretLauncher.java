package org.egret.launcher.h5;

/**
 * Stands where the old launcher was; only kept so that old subclasses still compile.
 */
@Deprecated
public class DeprecatedEgretLauncher {
}
