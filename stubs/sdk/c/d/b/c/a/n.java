// Stand-in for the AdMob SDK's load error (LoadAdError, under its shrunk name c.d.b.c.a.n) as
// d_2.onAdFailedToLoad receives it.
package c.d.b.c.a;

public class n {
}
