/*
 * Four fixed constants, one for the whole colour set and one for each channel.
 */
package channel;

/** The colour channel a curves adjustment works on: all of them together, or one. */
public enum ChannelType {
    RGB,
    RED,
    GREEN,
    BLUE
}
