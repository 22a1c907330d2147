// Stand-in for AppLovin SDK 12.4.2 (an ad service): an internal property key, each kept by name in d.
package com.applovin.impl;

import java.util.HashMap;
import java.util.Map;

public class uj {
    private static final Map<String, uj> d = new HashMap<>();
    private final String name;

    public uj(String name) {
        this.name = name;
        d.put(name, this);
    }

    public String b() {
        return name;
    }
}
