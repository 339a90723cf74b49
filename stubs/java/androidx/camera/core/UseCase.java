// Stand-in for CameraX (see Camera): Preview, ImageCapture and VideoCapture; camera is the one bound to.
package androidx.camera.core;

public abstract class UseCase {
    Camera camera;
}
