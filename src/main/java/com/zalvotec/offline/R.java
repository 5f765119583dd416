package com.zalvotec.offline;

public final class R {
    private R() {
    }
}
