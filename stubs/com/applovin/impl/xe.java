// Stand-in for AppLovin SDK 12.4.2 (an ad service): internal property keys of mediation.
package com.applovin.impl;

public class xe {
    public static final uj U1 = new uj("auto_init_mediation_debugger");
}
