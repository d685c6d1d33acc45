/*
 * Plain data holder with no behaviour: its strings stay null and its flags false until a caller
 * sets them.
 */
package storage;

/** A storage volume that drafts can be kept on: its name, whether it is usable and removable, its id, state and path. */
public class DimensionUtils {
    public String displayName;
    public boolean enabled;
    public boolean removable;
    public String id;
    public String extra;
    public String state;
    public String path;
}
