// Stand-in for the android-satellite-menu library (android.view.ext), written for this project:
// only the members the app calls are here.
package android.view.ext;

/** One entry of a {@link SatelliteMenu}: the id reported on click and its icon. */
public class SatelliteMenuItem {

    private final int id;
    private final int imgResourceId;

    public SatelliteMenuItem(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }

    int getId() {
        return id;
    }

    int getImgResourceId() {
        return imgResourceId;
    }
}
