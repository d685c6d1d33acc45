/*
 * Protobuf code calls findValueByNumber to turn a wire number into a PhotoDeformationType; it
 * hands the number straight to forNumber, with no caching or checks.
 */
package net.evretro.paintlib.model;

import com.google.protobuf.Internal;

/**
 * Maps protobuf wire numbers to PhotoDeformationType; forNumber's result is returned unchanged.
 */
class PhotoDeformationTypeValueMap
  implements Internal.EnumLiteMap<LayerAction.PhotoDeformationType>
{
  public PhotoDeformationTypeValueMap() {}

  @Override
  public LayerAction.PhotoDeformationType findValueByNumber(int number)
  {
    return LayerAction.PhotoDeformationType.forNumber(number);
  }
}
