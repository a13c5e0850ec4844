/* Stand-in for the Cauly ad SDK (com.fsn.cauly), which no registry here serves: every request
 * answers "no ad" through the listener the caller registered, posted to the main looper. */
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
    private final String appCode;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode);
    }
}
