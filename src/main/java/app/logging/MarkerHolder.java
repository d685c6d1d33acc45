package app.logging;

public interface MarkerHolder {
    org.slf4j.IMarkerFactory getMarker();
    String getTag();
}
