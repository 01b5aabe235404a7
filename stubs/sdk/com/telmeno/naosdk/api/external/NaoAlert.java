// Stand-in for the NAO positioning SDK: a geofence alert (name, rules, content).
package com.telmeno.naosdk.api.external;

import java.util.ArrayList;

public class NaoAlert {
    private final String name;
    private final ArrayList<NAOAlertRule> rules;
    private final String content;

    public NaoAlert(String name, ArrayList<NAOAlertRule> rules, String content) {
        this.name = name;
        this.rules = rules;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public ArrayList<NAOAlertRule> getRules() {
        return rules;
    }

    public String getContent() {
        return content;
    }
}
