// Stand-in for Flutter's engine (a host that is not rebuilt): where plugins register their platform view types.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
