/* Stand-in for the ad SDK's request trace entity, which a ServerException carries; nothing in the build reads it, so
   it has no members. */
package com.tapsdk.tapad.model.entities;

public class TrackBackData {
}
