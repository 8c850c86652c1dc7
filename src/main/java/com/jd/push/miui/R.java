package com.jd.push.miui;

public final class R {
    private R() {
    }

}
