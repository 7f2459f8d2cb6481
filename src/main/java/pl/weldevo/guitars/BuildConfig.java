package pl.weldevo.guitars;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "pl.weldevo.bestslapbass";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bestslapbassPlay";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "3.1";
  // Fields from default config.
  public static final String FLAVOR_default = "bestslapbass";
  // Fields from product flavor: play
  public static final String FLAVOR_shop = "play";
}
