// Stand-in for the ad manager that BillingController configures; no ad network runs here.
package mobileads;

import config.AppConfig;

public class AdManager {
    private static final AdManager _Instance = new AdManager();

    public static AdManager getInstance() {
        return _Instance;
    }

    public void setConfiguration(AppConfig configuration) {
    }
}
