/*
 * Copies a brush package's JSON brush, field by field, into a new protobuf brush builder. It
 * returns the builder unbuilt, so callers can change it before building. Several fields take a new
 * name on the way in, and string values are copied only when present.
 */
package app.filter.render;

import com.google.protobuf.BoolValue;

import net.evretro.paintlib.model.BrushJson;
import net.evretro.paintlib.model.BrushModel;

/** Turns a brush read from a brush package's JSON into the brush model the engine paints with. */
public final class BrushTextureChecks {
    private BrushTextureChecks() {
    }

    /** Each of the JSON's values goes to the brush field of the same meaning; absent strings stay unset. */
    public static BrushModel.Brush.Builder fromJson(BrushJson json) {
        // A fresh builder on each call, so no field carries over from one brush to the next.
        BrushModel.Brush.Builder builder = BrushModel.Brush.newBuilder();
        // Numbers and flags are copied as they stand, zero and false included.
        builder.setAlpha(json.getAlpha());
        // The Value setter takes the raw enum number rather than an enum constant, so the JSON's
        // int goes in unchanged.
        builder.setBlendTypeValue(json.getBlendType());
        builder.setBrushFlow(json.getBrushFlow());
        builder.setColor(json.getColor());
        builder.setColorRandH(json.getColorRandH());
        builder.setColorRandS(json.getColorRandS());
        builder.setColorRandV(json.getColorRandV());
        builder.setContrast(json.getContrast());
        builder.setDepth(json.getDepth());
        builder.setDynamicAlpha(json.getDynamicAlpha());
        builder.setDynamicBrushFlow(json.getDynamicBrushFlow());
        builder.setDynamicRot(json.getDynamicRot());
        builder.setDynamicSpa(json.getDynamicSpa());
        builder.setDynamicSpreadPoints(json.getDynamicSpreadPoints());
        builder.setDynamicWidth(json.getDynamicWidth());
        builder.setHardness(json.getHardness());
        // The JSON's short names HollowAlp and HollowCol map to the brush's hollowAlpha and
        // hollowColor.
        builder.setHollowAlpha(json.getHollowAlp());
        builder.setHollowColor(json.getHollowCol());
        builder.setHollowVal(json.getHollowVal());
        builder.setHoverCursorStyle(json.getHoverCursorStyle());
        // Protobuf builders' string setters throw NullPointerException on null, so each string is
        // set only when present and otherwise stays at its default.
        if (json.getIconPath() != null) {
            builder.setIconPath(json.getIconPath());
        }
        if (json.getId() != null) {
            builder.setId(json.getId());
        }
        if (json.getMaskTexPath() != null) {
            builder.setMaskTexPath(json.getMaskTexPath());
        }
        builder.setMaxWidth(json.getMaxWidth());
        builder.setMinWidth(json.getMinWidth());
        if (json.getName() != null) {
            builder.setName(json.getName());
        }
        builder.setOwnerId(json.getOwnerId());
        builder.setPaintCursorStyle(json.getPaintCursorStyle());
        if (json.getPkgId() != null) {
            builder.setPkgId(json.getPkgId());
        }
        builder.setRotation(json.getRotation());
        builder.setRoundness(json.getRoundness());
        // The JSON's sellerId and sellerNick land in the marketSeller fields.
        builder.setMarketSellerId(json.getSellerId());
        if (json.getSellerNick() != null) {
            builder.setMarketSellerNick(json.getSellerNick());
        }
        builder.setSmallAlpha(json.getSmallAlpha());
        builder.setSmallBrushFlow(json.getSmallBrushFlow());
        builder.setSmallBrushFlowPercent(json.getSmallBrushFlowPercent());
        builder.setSmallWidth(json.getSmallWidth());
        builder.setSmallWidthPercent(json.getSmallWidthPercent());
        builder.setSmearBlur(json.getSmearBlur());
        builder.setSmearLen(json.getSmearLen());
        builder.setSmearStrength(json.getSmearStrength());
        builder.setSmearTaper(json.getSmearTaper());
        builder.setSmoothStrength(json.getSmoothStrength());
        builder.setSpacing(json.getSpacing());
        builder.setSpreadPoints(json.getSpreadPoints());
        builder.setSpreadVal(json.getSpreadVal());
        builder.setTaperHeadLength(json.getTaperHeadLength());
        builder.setTaperOpacity(json.getTaperOpacity());
        builder.setTaperSize(json.getTaperSize());
        builder.setTaperTailLength(json.getTaperTailLength());
        builder.setTexBlendTypeValue(json.getTexBlendType());
        if (json.getTexPath() != null) {
            builder.setTexPath(json.getTexPath());
        }
        builder.setTexScale(json.getTexScale());
        builder.setVer(json.getVer());
        builder.setWidth(json.getWidth());
        builder.setAllBrushRect(json.isAllBrushRect());
        builder.setBrushFlowSmooth(json.isBrushFlowSmooth());
        // Some flags are renamed on the way: buildin becomes buildIn, pixelpen becomes pixelPen,
        // protectCopyRight becomes openCopyrightProtection, roundnessHori becomes roundNessHori,
        // and visible becomes isVisible.
        builder.setBuildIn(json.isBuildin());
        builder.setEraser(json.isEraser());
        builder.setHolAlpInd(json.isHolAlpInd());
        builder.setNewSpaceCalType(json.isNewSpaceCalType());
        builder.setNoAA(json.isNoAA());
        builder.setOpenColorRand(json.isOpenColorRand());
        builder.setOpenTaper(json.isOpenTaper());
        builder.setPixelPen(json.isPixelpen());
        builder.setPressReverse(json.isPressReverse());
        builder.setPressUsePercent(json.isPressUsePercent());
        builder.setOpenCopyrightProtection(json.isProtectCopyRight());
        builder.setReverseShape(json.isReverseShape());
        builder.setReverseTex(json.isReverseTex());
        // Wrapped in BoolValue, so the field counts as set even when false, unlike the plain
        // flags.
        builder.setRgbToAlpha(BoolValue.of(json.isRgbToAlpha()));
        builder.setRotFlowFinger(json.isRotFlowFinger());
        builder.setRoundNessHori(json.isRoundnessHori());
        builder.setShapeColor(json.isShapeColor());
        builder.setSpeedPress(json.isSpeedPress());
        builder.setSpread(json.isSpread());
        builder.setSpreadXY(json.isSpreadXY());
        builder.setSquare(json.isSquare());
        builder.setSupportPressure(json.isSupportPressure());
        builder.setTaperEffect(json.isTaperEffect());
        builder.setTransmit(json.isTransmit());
        builder.setUseShape(json.isUseShape());
        builder.setUseTex(json.isUseTex());
        builder.setUseTexOffset(json.isUseTexOffset());
        builder.setIsVisible(json.isVisible());
        // Returned unbuilt; the caller calls build.
        return builder;
    }
}
