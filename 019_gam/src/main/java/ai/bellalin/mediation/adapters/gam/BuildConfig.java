package ai.bellalin.mediation.adapters.gam;

public final class BuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "ai.bellalin.mediation.adapters.gam";

  public static final String BUILD_TYPE = "release";

  public static final String ADAPTER_COMPATIBILITY_VERSION = "1";

  public static final boolean DEBUG = false;
}
