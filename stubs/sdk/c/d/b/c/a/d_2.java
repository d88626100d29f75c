// Stand-in for the AdMob SDK's ad listener (AdListener, under its shrunk name c.d.b.c.a.d_2).
package c.d.b.c.a;

public abstract class d_2 {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(n loadError) {
    }
}
