package app.logging;

public interface MarkerHolder {
    org.slf4j.a_2 getMarker();
    String getTag();
}
