// Stand-in for Play Asset Delivery's AssetPackStateUpdateListener (short name k3.a_2).
package k3;

import com.google.android.play.core.assetpacks.AssetPackState;

public interface a_2 {
    void a(AssetPackState state);
}
