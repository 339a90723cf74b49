/*
 * Wraps LocationManager behind the app's own two-method listener. start registers one adapter on
 * every enabled GPS or network provider and delivers fixes on the main thread, and stop removes
 * that adapter. The handler carries only the deferred error callback, so stop also cancels an
 * error that is still pending.
 */
package lib.app.core.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * 系统定位：GPS 和网络中已开启的定位源都监听，没有可用定位源或没有权限时回调 onError
 */
public class LocationHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    /**
     * The adapter is shared by both providers, and stop needs this same instance to unregister it.
     */
    private android.location.LocationListener systemListener;

    public interface LocationListener {
        void onError();

        void onLocationChanged(@NonNull Location location);
    }

    /**
     * start must run before stop, because stop uses the manager set here.
     */
    public void start(Context context, long minTime, float minDistance, final LocationListener listener) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        systemListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        boolean started = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Both providers may register, so the listener can get fixes from each of them.
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, minTime, minDistance, systemListener, Looper.getMainLooper());
                    started = true;
                }
            }
        } catch (SecurityException e) {
            // A missing permission counts as not started even if one provider has already
            // registered, and the stop call below then removes that registration.
            started = false;
        }
        if (!started) {
            // stop runs before the post, so it does not cancel the error that is about to be
            // queued.
            stop();
            // 调用方 start 返回后再报错
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        manager.removeUpdates(systemListener);
    }
}
