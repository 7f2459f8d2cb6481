// Stand-in for the maker's ad library (pl.weldevo.netigenapi): the callback that the loading
// screen passes to GuitarApplication.loadSounds.
package pl.weldevo.netigenapi;

public interface LoadProgressListener {

    void onLoadProgress(String text);

    void onFinishLoading();
}
