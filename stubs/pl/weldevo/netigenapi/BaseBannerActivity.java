// Stand-in for the maker's ad library (pl.weldevo.netigenapi), which is not available: a plain
// Activity that shows the screen's own layout. No ads are shown and nothing goes to the network.
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public abstract class BaseBannerActivity extends Activity {

    private final AdmobManager admobManager = new AdmobManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
    }

    public abstract int getContentViewID();

    /** Where the banner would go; the stand-in leaves it empty. */
    public abstract RelativeLayout getBannerRelativeLayout();

    public abstract boolean isMultiFullScreenApp();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract String getFullScreenId();

    public AdmobManager getAdmobManager() {
        return admobManager;
    }
}
