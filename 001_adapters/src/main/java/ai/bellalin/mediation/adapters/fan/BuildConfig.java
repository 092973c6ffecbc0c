package ai.bellalin.mediation.adapters.fan;

public final class BuildConfig {
    
    public static final String LIBRARY_PACKAGE_NAME = "ai.bellalin.mediation.adapters.fan";
    
    
    public static final boolean DEBUG = false;
    
    
    public static final String BUILD_TYPE = "release";
    
    
    public static final String ADAPTER_COMPATIBILITY_VERSION = "1";
    
}
