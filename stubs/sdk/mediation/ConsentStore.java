// Stand-in for the Vungle mediation adapter's consent store (shrunk name mediation.ConsentStore):
// the consent kept until Vungle is initialised.
package mediation;

import com.vungle.warren.Vungle;

public class ConsentStore {
    public static volatile Vungle.Consent consent;
    public static volatile String consentMessageVersion;
}
