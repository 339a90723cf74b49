// Stand-in for CameraX (see Camera): bound with the others; the app records through GLCameraView.
package androidx.camera.core;

public class VideoCapture extends UseCase {
    public static class Builder {
        public VideoCapture build() {
            return new VideoCapture();
        }
    }
}
