package ai.bellalin.mediation.adapters.aps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String ADAPTER_COMPATIBILITY_VERSION = "3";

  public static final String ADAPTER_VERSION = "9.7.0.0-beta1";

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "ai.bellalin.mediation.adapters.aps";
}
