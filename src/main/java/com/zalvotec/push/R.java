package com.zalvotec.push;

public final class R {
  private R() {}
}
