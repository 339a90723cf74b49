// Stand-in for CameraX (see Camera).
package androidx.camera.core;

public class SurfaceOrientedMeteringPointFactory {
    public SurfaceOrientedMeteringPointFactory(float width, float height) {
    }

    /**
     * x and y are ignored; CameraX keeps them.
     */
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint();
    }
}
