package ai.bellalin.mediation.adapters.inmobi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ai.bellalin.mediation.adapters.inmobi";
  public static final String ADAPTER_COMPATIBILITY_VERSION = "4";
  public static final String ADAPTER_VERSION = "10.1.2.0-beta4";
  public static final String BUILD_TYPE = "release";
}
