/*
 * Stand-in for the map renderer that Google Play services supplies to the Maps SDK
 * (com.google.android.gms:play-services-maps). The served SDK runs unchanged; only what Play
 * services would hand it is replaced. The SDK keeps the object it gets from Play services (its
 * "creator") in a static field; install() puts a stand-in creator there, so the SDK skips the
 * Play services check and loading. Plain: no map is drawn (the map view is an empty frame), but
 * what the app puts on the map is kept in memory (markers, polylines, polygons, circles, ground
 * and tile overlays, camera, padding, listeners), the camera moves as asked (Web Mercator over the
 * view, animations end at once), the projection converts between screen points and positions, and
 * onMapReady, onMapLoaded, camera-idle and animation callbacks arrive on the main thread as on a
 * device. The SDK's internal names change between releases, so nothing here names one: the field
 * is found by its shape, and the model objects' methods are matched to the SDK's public wrappers
 * (Marker, Polyline, ...) by calling those wrappers once on a recording object.
 *
 * install() must run inside the Robolectric sandbox (the field belongs to the sandbox's copy of
 * the SDK), before the first map screen, and again in each test (it clears the maps).
 */
package playservices.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FakeGoogleMaps {

    private static final String INTERNAL = "com.google.android.gms.maps.internal.";
    private static final Class<?>[] WRAPPERS = {
            Marker.class, Polyline.class, Polygon.class, Circle.class, GroundOverlay.class, TileOverlay.class};

    private static final List<FakeMap> maps = new ArrayList<>();
    /** Model delegate interface (the SDK's internal name) to the shape learnt from its wrapper. */
    private static final Map<Class<?>, Shape> shapes = new HashMap<>();
    /** Method of the animation callback interface that stands for onFinish. */
    private static String finishMethod;

    private FakeGoogleMaps() {
    }

    /** Plants the stand-in creator; the app's MapsInitializer and map views then find it. */
    public static synchronized void install() {
        install(null);
    }

    /**
     * As install(), and runs MapsInitializer as the SDK does when a map view is created, so that
     * CameraUpdateFactory and BitmapDescriptorFactory work before the first map appears.
     */
    public static synchronized void install(Context context) {
        maps.clear();
        Field field = findCreatorField();
        try {
            field.setAccessible(true);
            field.set(null, proxy(field.getType(), new CreatorHandler()));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot set " + field, e);
        }
        learnShapes();
        if (context != null) {
            MapsInitializer.initialize(context);
        }
    }

    /** The map made last (by a map fragment or map view), or null. */
    public static synchronized FakeMap last() {
        return maps.isEmpty() ? null : maps.get(maps.size() - 1);
    }

    // ----- the map -----

    /** What the app has put on one map. */
    public static final class FakeMap {

        /** Viewport in pixels when the map view has not been laid out. */
        private static final int DEFAULT_WIDTH = 1080;
        private static final int DEFAULT_HEIGHT = 1920;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<Overlay> overlays = new ArrayList<>();
        private final Map<String, Object> listeners = new HashMap<>();
        private final Map<String, Object> settings = new HashMap<>();
        private final Map<String, Object> uiSettings = new HashMap<>();
        private final List<Call> cameraUpdates = new ArrayList<>();
        private final int[] padding = new int[4];
        private final float density;
        private Context context;
        private FrameLayout view;
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private int nextId;
        final Object delegate;

        FakeMap(Context context) {
            this.context = context;
            this.density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
            this.delegate = proxy(IGoogleMapDelegate.class, new MapHandler(this));
        }

        public CameraPosition getCameraPosition() {
            return camera;
        }

        /** Overlays still on the map, of one kind: "Marker", "Polyline", "Polygon", "Circle", ... */
        public List<Overlay> overlays(String kind) {
            List<Overlay> result = new ArrayList<>();
            for (Overlay o : overlays) {
                if (o.shape.wrapper.getSimpleName().equals(kind)) {
                    result.add(o);
                }
            }
            return result;
        }

        /**
         * The driver drags the map so that it centres on target (same zoom), as a gesture would:
         * move-started (REASON_GESTURE) and move now, camera idle on the main thread.
         */
        public void panTo(LatLng target) {
            // Only move-started, move and idle are reported here. The deprecated
            // OnCameraChangeListener, which a device also calls after a gesture, is not called by
            // this method, though moveCamera calls it.
            camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
            Object started = listeners.get("OnCameraMoveStartedListener");
            if (started != null) {
                callSingle(started, new Object[]{1});
            }
            Object move = listeners.get("OnCameraMoveListener");
            if (move != null) {
                callSingle(move, new Object[0]);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    Object idle = listeners.get("OnCameraIdleListener");
                    if (idle != null) {
                        callSingle(idle, new Object[0]);
                    }
                }
            });
        }

        /** A map-wide setting the app made, by setter name without "set" ("MapType", "Padding", ...). */
        public Object setting(String name) {
            return settings.get(name);
        }

        /** The camera updates the app asked for, oldest first ("newLatLngZoom[...]", ...). */
        public List<String> cameraUpdates() {
            List<String> result = new ArrayList<>();
            for (Call c : cameraUpdates) {
                result.add(c.toString());
            }
            return result;
        }

        /** A tap on a marker, as the map would report it; true when a listener consumed it. */
        public boolean fireMarkerClick(Overlay marker) {
            // A tap that no listener consumes (none set, or it returns false) only makes this
            // method return false here. On a device the map's default then follows: the camera
            // moves to the marker and its info window opens.
            Object r = fire("OnMarkerClickListener", marker.delegate);
            return Boolean.TRUE.equals(r);
        }

        /**
         * Calls the listener the app set with set&lt;name&gt; (e.g. "OnMapClickListener" with a LatLng,
         * "OnInfoWindowClickListener" with a marker's overlay). Returns its result, or null when
         * none is set.
         */
        public Object fire(String name, Object... args) {
            Object listener = listeners.get(name);
            if (listener == null) {
                return null;
            }
            Object[] a = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                a[i] = args[i] instanceof Overlay ? ((Overlay) args[i]).delegate : args[i];
            }
            return callSingle(listener, a);
        }

        FrameLayout view(Context c) {
            if (context == null) {
                context = c;
            }
            if (view == null) {
                view = new FrameLayout(context != null ? context : c);
            }
            return view;
        }

        void mapReady(final Object callback) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callSingle(callback, new Object[]{delegate});
                }
            });
        }

        Overlay add(Class<?> delegateType, Object options) {
            Shape shape = shapes.get(delegateType);
            if (shape == null) {
                throw new IllegalStateException("no wrapper for " + delegateType);
            }
            Overlay o = new Overlay(this, shape, options, shape.wrapper.getSimpleName().charAt(0) + String.valueOf(nextId++));
            overlays.add(o);
            return o;
        }

        void clear() {
            overlays.clear();
        }

        void moveCamera(Object update, final Object callback) {
            Object u = ObjectWrapper.unwrap((IObjectWrapper) update);
            if (u instanceof Call) {
                cameraUpdates.add((Call) u);
                camera = apply((Call) u);
            }
            Object started = listeners.get("OnCameraMoveStartedListener");
            if (started != null) {
                // the app moved the camera: REASON_DEVELOPER_ANIMATION
                callSingle(started, new Object[]{3});
            }
            Object move = listeners.get("OnCameraMoveListener");
            if (move != null) {
                callSingle(move, new Object[0]);
            }
            Object change = listeners.get("OnCameraChangeListener");
            if (change != null) {
                callSingle(change, new Object[]{camera});
            }
            // Every update finishes here, and onCancel is never called. On a device, a later
            // camera update or stopAnimation that interrupts a running animation makes the SDK
            // call onCancel instead of onFinish.
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        call(callback, finishMethod, new Object[0]);
                    }
                    Object idle = listeners.get("OnCameraIdleListener");
                    if (idle != null) {
                        callSingle(idle, new Object[0]);
                    }
                }
            });
        }

        // Web Mercator: world x and y in 0..1, scale = pixels per world at the camera's zoom.

        private int width() {
            return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
        }

        private int height() {
            return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
        }

        private double scale(double zoom) {
            return 256 * density * Math.pow(2, zoom);
        }

        private static double worldX(LatLng p) {
            return (p.longitude + 180) / 360;
        }

        private static double worldY(LatLng p) {
            double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, p.latitude))));
            return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        }

        private static LatLng fromWorld(double x, double y) {
            double lng = x * 360 - 180;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            return new LatLng(lat, lng);
        }

        private double centerX() {
            return padding[0] + (width() - padding[0] - padding[2]) / 2.0;
        }

        private double centerY() {
            return padding[1] + (height() - padding[1] - padding[3]) / 2.0;
        }

        /**
         * The projection here is flat Web Mercator from the camera target and zoom only. Tilt and
         * bearing are ignored, unlike the device projection, which accounts for both.
         */
        Point toScreen(LatLng p) {
            double s = scale(camera.zoom);
            double x = centerX() + (worldX(p) - worldX(camera.target)) * s;
            double y = centerY() + (worldY(p) - worldY(camera.target)) * s;
            return new Point((int) Math.round(x), (int) Math.round(y));
        }

        LatLng fromScreen(Point p) {
            double s = scale(camera.zoom);
            return fromWorld(worldX(camera.target) + (p.x - centerX()) / s, worldY(camera.target) + (p.y - centerY()) / s);
        }

        VisibleRegion visibleRegion() {
            LatLng nearLeft = fromScreen(new Point(0, height()));
            LatLng nearRight = fromScreen(new Point(width(), height()));
            LatLng farLeft = fromScreen(new Point(0, 0));
            LatLng farRight = fromScreen(new Point(width(), 0));
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                    new LatLngBounds(nearLeft, farRight));
        }

        private CameraPosition apply(Call c) {
            LatLng target = camera.target;
            float zoom = camera.zoom;
            Object[] a = c.args;
            switch (c.name) {
                case "newCameraPosition":
                    return clamp((CameraPosition) a[0]);
                case "newLatLng":
                    target = (LatLng) a[0];
                    break;
                case "newLatLngZoom":
                    target = (LatLng) a[0];
                    zoom = (Float) a[1];
                    break;
                case "newLatLngBounds":
                    // A view not yet laid out falls back to the default 1080x1920 size here. The
                    // SDK's newLatLngBounds(bounds, padding) instead throws IllegalStateException
                    // when the map has not been laid out.
                    return fit((LatLngBounds) a[0], width(), height(), (Integer) a[1]);
                case "newLatLngBoundsWithSize":
                    return fit((LatLngBounds) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
                case "scrollBy":
                    target = fromScreen(new Point((int) Math.round(centerX() + (Float) a[0]),
                            (int) Math.round(centerY() + (Float) a[1])));
                    break;
                case "zoomBy":
                // The focus point is ignored, so the target stays put. On a device, zoomBy with a
                // focus keeps that screen point fixed while zooming.
                case "zoomByWithFocus":
                    zoom += (Float) a[0];
                    break;
                case "zoomIn":
                    zoom += 1;
                    break;
                case "zoomOut":
                    zoom -= 1;
                    break;
                case "zoomTo":
                    zoom = (Float) a[0];
                    break;
                default:
                    break;
            }
            return clamp(new CameraPosition(target, zoom, camera.tilt, camera.bearing));
        }

        private CameraPosition fit(LatLngBounds b, int w, int h, int pad) {
            double dx = worldX(b.northeast) - worldX(b.southwest);
            if (dx < 0) {
                dx += 1;
            }
            double dy = Math.abs(worldY(b.southwest) - worldY(b.northeast));
            double availW = Math.max(1, w - padding[0] - padding[2] - 2 * pad);
            double availH = Math.max(1, h - padding[1] - padding[3] - 2 * pad);
            double zx = dx > 0 ? Math.log(availW / (dx * 256 * density)) / Math.log(2) : 21;
            double zy = dy > 0 ? Math.log(availH / (dy * 256 * density)) / Math.log(2) : 21;
            return clamp(new CameraPosition(b.getCenter(), (float) Math.min(zx, zy), camera.tilt, camera.bearing));
        }

        private static CameraPosition clamp(CameraPosition p) {
            float z = Math.max(2f, Math.min(21f, p.zoom));
            return z == p.zoom ? p : new CameraPosition(p.target, z, p.tilt, p.bearing);
        }
    }

    /** One model object on a map (a marker, polyline, ...), with its properties by name. */
    public static final class Overlay {

        private final FakeMap map;
        final Shape shape;
        /** The options it was added with (MarkerOptions, PolylineOptions, ...). */
        public final Object options;
        final String id;
        final Map<String, Object> props = new HashMap<>();
        final Object delegate;

        Overlay(FakeMap map, Shape shape, Object options, String id) {
            this.map = map;
            this.shape = shape;
            this.options = options;
            this.id = id;
            for (String prop : shape.getters.values()) {
                Object v = readOption(options, prop);
                if (v != null) {
                    props.put(prop, v);
                }
            }
            this.delegate = proxy(shape.delegateType, new OverlayHandler(this));
        }

        /** A property by name, as the wrapper's getter names it: "Position", "Title", "Points", ... */
        public Object get(String prop) {
            Object v = props.get(prop);
            return v instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) v) : v;
        }

        /** Whether the app has removed it from the map. */
        public boolean isRemoved() {
            return !map.overlays.contains(this);
        }

        private static Object readOption(Object options, String prop) {
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    Method m = options.getClass().getMethod(prefix + prop);
                    return m.invoke(options);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // the options class has no such getter
                }
            }
            return null;
        }
    }

    /** A call recorded in place of a camera update or a marker icon. */
    static final class Call {
        final String name;
        final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args != null ? args : new Object[0];
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    /** How a model delegate's methods line up with its public wrapper's methods. */
    static final class Shape {
        final Class<?> wrapper;
        final Class<?> delegateType;
        final Map<String, String> setters = new HashMap<>();
        final Map<String, String> getters = new HashMap<>();
        String equalsMethod;
        String hashCodeMethod;
        String removeMethod;
        String idMethod;
        String showInfoWindow;
        String hideInfoWindow;

        Shape(Class<?> wrapper, Class<?> delegateType) {
            this.wrapper = wrapper;
            this.delegateType = delegateType;
        }
    }

    // ----- handlers standing for the Play services side -----

    private static final class CreatorHandler implements InvocationHandler {
        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            Class<?> r = m.getReturnType();
            if (r == IMapFragmentDelegate.class || r == IMapViewDelegate.class) {
                Object first = a != null && a.length > 0 ? unwrap(a[0]) : null;
                FakeMap map = new FakeMap(first instanceof Context ? (Context) first : null);
                synchronized (FakeGoogleMaps.class) {
                    maps.add(map);
                }
                return proxy(r, new HostHandler(map));
            }
            if (r == ICameraUpdateFactoryDelegate.class || (IInterface.class.isAssignableFrom(r) && r.getName().startsWith("com.google.android.gms.internal.maps."))) {
                // camera updates and marker icons: each call is kept as a record
                return proxy(r, new InvocationHandler() {
                    @Override
                    public Object invoke(Object p, Method mm, Object[] aa) {
                        if (mm.getReturnType() == IObjectWrapper.class) {
                            return ObjectWrapper.wrap(new Call(mm.getName(), aa));
                        }
                        return objectMethod(p, mm, aa);
                    }
                });
            }
            return defaultValue(r);
        }
    }

    /** The map fragment's or map view's delegate. */
    private static final class HostHandler implements InvocationHandler {
        private final FakeMap map;

        HostHandler(FakeMap map) {
            this.map = map;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "onCreateView": {
                    LayoutInflater inflater = (LayoutInflater) unwrap(a[0]);
                    return ObjectWrapper.wrap(map.view(inflater.getContext()));
                }
                case "getView":
                    return ObjectWrapper.wrap(map.view(map.context));
                case "getMap":
                    return map.delegate;
                case "getMapAsync":
                    map.mapReady(a[0]);
                    return null;
                case "isReady":
                    return true;
                default:
                    if (m.getName().startsWith("on")) {
                        map.settings.put("lifecycle", m.getName());
                    }
                    return objectOrDefault(self, m, a);
            }
        }
    }

    /** The GoogleMap's delegate: its methods keep their readable names in the SDK. */
    private static final class MapHandler implements InvocationHandler {
        private final FakeMap map;

        MapHandler(FakeMap map) {
            this.map = map;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            String n = m.getName();
            if (n.startsWith("add") && a != null && a.length == 1 && shapes.containsKey(m.getReturnType())) {
                return map.add(m.getReturnType(), a[0]).delegate;
            }
            switch (n) {
                case "getCameraPosition":
                    return map.camera;
                case "moveCamera":
                    map.moveCamera(a[0], null);
                    return null;
                case "animateCamera":
                    map.moveCamera(a[0], null);
                    return null;
                case "animateCameraWithCallback":
                    map.moveCamera(a[0], a[1]);
                    return null;
                case "animateCameraWithDurationAndCallback":
                    map.moveCamera(a[0], a[2]);
                    return null;
                case "clear":
                    map.clear();
                    return null;
                case "getProjection":
                    return proxy(IProjectionDelegate.class, new ProjectionHandler(map));
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, new BeanHandler(map.uiSettings));
                case "getMapAsync":
                    map.mapReady(a[0]);
                    return null;
                // Fixed here, whereas the device's maximum zoom depends on the map type and the
                // location being viewed.
                case "getMaxZoomLevel":
                    return 21f;
                case "getMinZoomLevel":
                    return 2f;
                case "setPadding":
                    System.arraycopy(new int[]{(Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]}, 0, map.padding, 0, 4);
                    map.settings.put("Padding", a.clone());
                    return null;
                case "setMapStyle":
                    map.settings.put("MapStyle", a[0]);
                    // Always true here, even for a style the device would reject. The SDK returns
                    // false when it finds problems parsing the style.
                    return true;
                case "setOnMapLoadedCallback":
                    // The callback is posted as soon as it is set, whether or not anything would
                    // have rendered. A device calls it only once the map has finished rendering.
                    map.listeners.put("OnMapLoadedCallback", a[0]);
                    if (a[0] != null) {
                        final Object loaded = a[0];
                        map.main.post(new Runnable() {
                            @Override
                            public void run() {
                                callSingle(loaded, new Object[0]);
                            }
                        });
                    }
                    return null;
                case "useViewLifecycleWhenInFragment":
                    return false;
                default:
                    break;
            }
            if (n.startsWith("setOn") || n.equals("setInfoWindowAdapter") || n.equals("setLocationSource")) {
                map.listeners.put(n.substring(3), a[0]);
                return null;
            }
            if (n.startsWith("set") && a != null && a.length == 1) {
                map.settings.put(n.substring(3), a[0]);
                return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }
            // Before the app sets a value, a getter here gives the type's default, such as
            // getMapType returning 0 (MAP_TYPE_NONE). A device map starts as MAP_TYPE_NORMAL (1).
            if ((n.startsWith("is") || n.startsWith("get")) && (a == null || a.length == 0)) {
                Object v = map.settings.get(n.substring(n.startsWith("is") ? 2 : 3));
                if (v != null && box(m.getReturnType()).isInstance(v)) {
                    return v;
                }
            }
            return objectOrDefault(self, m, a);
        }
    }

    private static final class ProjectionHandler implements InvocationHandler {
        private final FakeMap map;

        ProjectionHandler(FakeMap map) {
            this.map = map;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            switch (m.getName()) {
                case "toScreenLocation":
                    return ObjectWrapper.wrap(map.toScreen((LatLng) a[0]));
                case "fromScreenLocation":
                    return map.fromScreen((Point) unwrap(a[0]));
                case "getVisibleRegion":
                    return map.visibleRegion();
                default:
                    return objectOrDefault(self, m, a);
            }
        }
    }

    /** Settings kept by name: setX(v) then isX()/getX() gives v (true before any set). */
    private static final class BeanHandler implements InvocationHandler {
        private final Map<String, Object> values;

        BeanHandler(Map<String, Object> values) {
            this.values = values;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            String n = m.getName();
            if (n.startsWith("set") && a != null && a.length == 1) {
                values.put(n.substring(3), a[0]);
                return null;
            }
            if (n.startsWith("is")) {
                Object v = values.get(n.substring(2));
                return v != null ? v : Boolean.TRUE;
            }
            return objectOrDefault(self, m, a);
        }
    }

    private static final class OverlayHandler implements InvocationHandler {
        private final Overlay overlay;

        OverlayHandler(Overlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public Object invoke(Object self, Method m, Object[] a) {
            Shape s = overlay.shape;
            String n = m.getName();
            if (m.getDeclaringClass() == Object.class) {
                return objectMethod(self, m, a);
            }
            if (n.equals(s.equalsMethod)) {
                return a[0] == self;
            }
            if (n.equals(s.hashCodeMethod)) {
                return System.identityHashCode(self);
            }
            if (n.equals(s.idMethod)) {
                return overlay.id;
            }
            if (n.equals(s.removeMethod)) {
                overlay.map.overlays.remove(overlay);
                return null;
            }
            if (n.equals(s.showInfoWindow) || n.equals(s.hideInfoWindow)) {
                overlay.props.put("InfoWindowShown", n.equals(s.showInfoWindow));
                return null;
            }
            String prop = s.setters.get(n);
            if (prop != null && a != null) {
                overlay.props.put(prop, a.length == 1 ? a[0] : a.clone());
                return null;
            }
            prop = s.getters.get(n);
            if (prop != null) {
                Object v = overlay.props.get(prop);
                if (v != null && box(m.getReturnType()).isInstance(v)) {
                    return v;
                }
            }
            return objectOrDefault(self, m, a);
        }
    }

    // ----- learning the SDK's shapes -----

    /** The SDK's static field that caches the Play services creator. */
    private static Field findCreatorField() {
        ClassLoader cl = IMapFragmentDelegate.class.getClassLoader();
        String letters = "abcdefghijklmnopqrstuvwxyz";
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            names.add("zz" + letters.charAt(i));
        }
        for (int i = 0; i < 26; i++) {
            for (int j = 0; j < 26; j++) {
                names.add("zz" + letters.charAt(i) + letters.charAt(j));
            }
        }
        for (String name : names) {
            Class<?> c;
            try {
                c = Class.forName(INTERNAL + name, false, cl);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().isInterface() && returns(f.getType(), IMapFragmentDelegate.class)) {
                    return f;
                }
            }
        }
        throw new IllegalStateException("the Maps SDK's creator field was not found");
    }

    private static boolean returns(Class<?> type, Class<?> result) {
        for (Method m : type.getMethods()) {
            if (m.getReturnType() == result) {
                return true;
            }
        }
        return false;
    }

    /** Matches each model delegate's methods to its wrapper's public methods. */
    private static void learnShapes() {
        if (!shapes.isEmpty() && finishMethod != null) {
            return;
        }
        for (Class<?> wrapper : WRAPPERS) {
            Constructor<?> ctor = null;
            for (Constructor<?> c : wrapper.getConstructors()) {
                if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInterface()) {
                    ctor = c;
                }
            }
            if (ctor == null) {
                continue;
            }
            Class<?> type = ctor.getParameterTypes()[0];
            Shape shape = new Shape(wrapper, type);
            Recorder rec = new Recorder();
            Object probe = newInstance(ctor, proxy(type, rec));
            Object other = newInstance(ctor, proxy(type, new Recorder()));
            for (Method wm : wrapper.getDeclaredMethods()) {
                if (!Modifier.isPublic(wm.getModifiers()) || Modifier.isStatic(wm.getModifiers())) {
                    continue;
                }
                String n = wm.getName();
                Object[] args = n.equals("equals") ? new Object[]{other} : dummyArgs(wm.getParameterTypes());
                if (args == null) {
                    continue;
                }
                rec.first = null;
                try {
                    wm.invoke(probe, args);
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // the wrapper may fail on a dummy value after calling the delegate
                }
                String d = rec.first;
                if (d == null) {
                    continue;
                }
                if (n.equals("equals")) {
                    shape.equalsMethod = d;
                } else if (n.equals("hashCode")) {
                    shape.hashCodeMethod = d;
                } else if (n.equals("remove")) {
                    shape.removeMethod = d;
                } else if (n.equals("getId")) {
                    shape.idMethod = d;
                } else if (n.equals("showInfoWindow")) {
                    shape.showInfoWindow = d;
                } else if (n.equals("hideInfoWindow")) {
                    shape.hideInfoWindow = d;
                } else if (n.startsWith("set") && n.length() > 3) {
                    shape.setters.put(d, n.substring(3));
                } else if (n.startsWith("get") && n.length() > 3) {
                    shape.getters.put(d, n.substring(3));
                } else if (n.startsWith("is") && n.length() > 2) {
                    shape.getters.put(d, n.substring(2));
                }
            }
            shapes.put(type, shape);
        }
        finishMethod = learnFinishMethod();
    }

    /** Which method of the SDK's animation callback stub leads to CancelableCallback.onFinish. */
    private static String learnFinishMethod() {
        final Object[] stub = new Object[1];
        Object delegate = proxy(IGoogleMapDelegate.class, new InvocationHandler() {
            @Override
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("animateCameraWithCallback")) {
                    stub[0] = a[1];
                }
                return objectOrDefault(p, m, a);
            }
        });
        final boolean[] finished = new boolean[1];
        try {
            Constructor<CameraUpdate> c = CameraUpdate.class.getDeclaredConstructor(IObjectWrapper.class);
            c.setAccessible(true);
            new GoogleMap((IGoogleMapDelegate) delegate).animateCamera(c.newInstance(ObjectWrapper.wrap(new Object())),
                    new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            finished[0] = true;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> i : callbackInterfaces(stub[0].getClass())) {
            for (Method m : i.getDeclaredMethods()) {
                if (m.getParameterTypes().length == 0 && m.getReturnType() == void.class) {
                    finished[0] = false;
                    call(stub[0], m.getName(), new Object[0]);
                    if (finished[0]) {
                        return m.getName();
                    }
                }
            }
        }
        throw new IllegalStateException("the animation callback's onFinish was not found");
    }

    private static final class Recorder implements InvocationHandler {
        String first;

        @Override
        public Object invoke(Object p, Method m, Object[] a) {
            if (m.getDeclaringClass() == Object.class) {
                return objectMethod(p, m, a);
            }
            if (first == null && !m.getName().equals("asBinder")) {
                first = m.getName();
            }
            return defaultValue(m.getReturnType());
        }
    }

    private static Object[] dummyArgs(Class<?>[] types) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t.isPrimitive()) {
                args[i] = defaultValue(t);
            } else if (t == String.class) {
                args[i] = "";
            } else if (t == LatLng.class) {
                args[i] = new LatLng(0, 0);
            } else if (t == LatLngBounds.class) {
                args[i] = new LatLngBounds(new LatLng(0, 0), new LatLng(1, 1));
            } else if (t == BitmapDescriptor.class) {
                args[i] = new BitmapDescriptor(ObjectWrapper.wrap(new Object()));
            } else if (t == List.class) {
                args[i] = Collections.emptyList();
            } else if (t == Object.class) {
                args[i] = new Object();
            } else {
                args[i] = null;
            }
        }
        return args;
    }

    // ----- reflection helpers -----

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h);
    }

    private static Object newInstance(Constructor<?> c, Object arg) {
        try {
            return c.newInstance(arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object unwrap(Object o) {
        return o instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) o) : o;
    }

    /** Calls the single method of a one-method callback stub of the SDK. */
    private static Object callSingle(Object target, Object[] args) {
        for (Class<?> i : callbackInterfaces(target.getClass())) {
            for (Method m : i.getDeclaredMethods()) {
                if (m.getParameterTypes().length == args.length) {
                    return invoke(target, m, args);
                }
            }
        }
        throw new IllegalStateException("no callback method on " + target.getClass());
    }

    private static Object call(Object target, String name, Object[] args) {
        for (Class<?> i : callbackInterfaces(target.getClass())) {
            for (Method m : i.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    return invoke(target, m, args);
                }
            }
        }
        throw new IllegalStateException("no method " + name + " on " + target.getClass());
    }

    /** The SDK's callback interfaces that a stub class (or one of its superclasses) implements. */
    private static List<Class<?>> callbackInterfaces(Class<?> type) {
        List<Class<?>> result = new ArrayList<>();
        List<Class<?>> todo = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            todo.addAll(Arrays.asList(c.getInterfaces()));
        }
        while (!todo.isEmpty()) {
            Class<?> i = todo.remove(0);
            if (i != IInterface.class && IInterface.class.isAssignableFrom(i) && !result.contains(i)) {
                result.add(i);
                todo.addAll(Arrays.asList(i.getInterfaces()));
            }
        }
        return result;
    }

    private static Object invoke(Object target, Method m, Object[] args) {
        try {
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object objectOrDefault(Object self, Method m, Object[] a) {
        if (m.getDeclaringClass() == Object.class) {
            return objectMethod(self, m, a);
        }
        return defaultValue(m.getReturnType());
    }

    private static Object objectMethod(Object self, Method m, Object[] a) {
        switch (m.getName()) {
            case "equals":
                return self == a[0];
            case "hashCode":
                return System.identityHashCode(self);
            case "toString":
                return "FakeGoogleMaps." + self.getClass().getInterfaces()[0].getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(self));
            default:
                return defaultValue(m.getReturnType());
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (t == boolean.class) {
            return Boolean.FALSE;
        }
        if (t == int.class) {
            return 0;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == short.class) {
            return (short) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        if (t == char.class) {
            return (char) 0;
        }
        return null;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) {
            return t;
        }
        if (t == boolean.class) {
            return Boolean.class;
        }
        if (t == int.class) {
            return Integer.class;
        }
        if (t == long.class) {
            return Long.class;
        }
        if (t == float.class) {
            return Float.class;
        }
        if (t == double.class) {
            return Double.class;
        }
        if (t == short.class) {
            return Short.class;
        }
        if (t == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
