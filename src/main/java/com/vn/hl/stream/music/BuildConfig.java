package com.vn.hl.stream.music;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
