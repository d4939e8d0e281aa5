// Stand-in for the ad manager that BillingController configures; it only keeps the configuration.
package mobileads;

import config.AppConfig;

public class AdManager {
    private static final AdManager _Instance = new AdManager();
    private AppConfig _Configuration;

    public static AdManager getInstance() {
        return _Instance;
    }

    public void setConfiguration(AppConfig configuration) {
        _Configuration = configuration;
    }
}
