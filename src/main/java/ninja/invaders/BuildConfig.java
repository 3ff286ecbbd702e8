package ninja.invaders;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
