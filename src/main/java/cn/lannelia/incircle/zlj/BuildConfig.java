package cn.lannelia.incircle.zlj;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "cn.lannelia.incircle.zlj";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "flavors_Default";

  public static final int VERSION_CODE = 110;

  public static final String VERSION_NAME = "1.1.0";
}
