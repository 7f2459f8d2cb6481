// Stand-in for the maker's ad library (pl.weldevo.netigenapi): the ad manager that
// BaseBannerActivity hands out. The screens only keep it; it loads and shows nothing.
package pl.weldevo.netigenapi;

public class AdmobManager {
}
