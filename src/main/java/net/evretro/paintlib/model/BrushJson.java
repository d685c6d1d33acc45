/*
 * Holds every parameter of one brush as a Jackson-mapped bean. Jackson runs the no-argument
 * constructor, which sets the defaults, then calls the setters only for keys present in the JSON;
 * unknown keys are skipped. Each getter returns its field and each setter assigns it, with no
 * validation, conversion or side effects, so range checks belong to whatever uses the object.
 * Fields the constructor leaves alone start at Java's 0, false or null.
 */
package net.evretro.paintlib.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BrushJson {
	/**
	 * These are private, but Jackson still maps them through their public getters and setters;
	 * with no constructor default, each is 0 when the JSON lacks it.
	 */
	private int ownerId;
	private int sellerId;
	private int ver;
	/**
	 * Public fields that also have accessors; the strings stay null and visible stays false unless
	 * set.
	 */
	public String id;
	public String name;
	public String texPath;
	public String maskTexPath;
	public String iconPath;
	public String pkgId;
	public boolean visible;
	/**
	 * No constructor default, so it is false unless the JSON or setBuildin sets it.
	 */
	private boolean buildin;

	/**
	 * None of color, width, minWidth, maxWidth, smallWidth, spacing or alpha gets a constructor
	 * default, so each is 0 when omitted. The setters take any value, so the order of minWidth,
	 * width and maxWidth is not checked here.
	 */
	private int color;
	private float width;
	private float minWidth;
	private float maxWidth;
	private float smallWidth;
	/**
	 * The constructor sets this to 1.
	 */
	private float roundness;
	private float spacing;
	private float alpha;
	private boolean roundnessHori;
	private float hardness;
	private float texScale;
	private float brushFlow;
	private float smallBrushFlow;
	/**
	 * The constructor sets this to 1 along with the other taper settings.
	 */
	private float taperOpacity;
	private boolean brushFlowSmooth;
	private float rotation;
	private boolean eraser;
	private boolean useTex;
	private boolean reverseTex;
	private boolean useTexOffset;
	private boolean useShape;
	private boolean reverseShape;
	private int contrast;
	private boolean pixelpen;
	private boolean noAA;
	private boolean square;
	/**
	 * The constructor sets this to 100.
	 */
	private int depth;
	/**
	 * The constructor's literal 0xffffffff sets all 32 bits, so this int reads as -1 in
	 * comparisons and in JSON output.
	 */
	private int hollowCol;
	private float hollowAlp;
	private boolean holAlpInd;
	/**
	 * No constructor default, so it starts at 0, while hollowAlp starts at 1.
	 */
	private float hollowVal;
	private int blendType;
	private int texBlendType;
	private boolean allBrushRect;
	private boolean openTaper;
	private boolean taperEffect;
	private float taperHeadLength;
	private float taperTailLength;
	private float taperSize;

	private float smearStrength;
	private float smearLen;
	private float smearTaper;
	private float smearBlur;
	private float smoothStrength;
	private boolean speedPress;
	private boolean spread;
	private boolean spreadXY;
	/**
	 * The constructor sets this to 1, while dynamicSpreadPoints starts at 0.
	 */
	private int spreadPoints;
	private float spreadVal;
	private float dynamicSpreadPoints;
	private boolean rotFlowFinger;

	private boolean rgbToAlpha;
	private boolean supportPressure;
	private boolean pressUsePercent;
	/**
	 * These three start at 0 because the constructor leaves them alone, while smallBrushFlow
	 * starts at 1.
	 */
	private float smallBrushFlowPercent;
	private float smallWidthPercent;
	private float smallAlpha;

	/**
	 * Of these five, only dynamicBrushFlow gets a constructor value (1); the other four start at
	 * 0.
	 */
	private float dynamicWidth;
	private float dynamicAlpha;
	private float dynamicRot;
	private float dynamicSpa;
	private float dynamicBrushFlow;
	private boolean pressReverse;
	private int paintCursorStyle;
	private int hoverCursorStyle; // 笔刷悬停类型
	private boolean transmit;
	private boolean protectCopyRight;

	// 颜色随机
	private boolean openColorRand;
	/**
	 * The constructor sets all three amounts to 0 and the switch above to false; shapeColor is
	 * never set there and starts false.
	 */
	private float colorRandH;
	private float colorRandS;
	private float colorRandV;
	private boolean shapeColor;


	// 间隔计算
	private boolean newSpaceCalType;

	/**
	 * Set to an empty string here and again in the constructor, so it is non-null unless a setter
	 * call or a JSON null replaces it.
	 */
	private String sellerNick = "";

	/**
	 * These assignments are the defaults for any key the JSON omits. Only some differ from Java's
	 * own: roundness, hardness, texScale, brushFlow, smallBrushFlow, dynamicBrushFlow, hollowAlp,
	 * taperSize, taperOpacity and spreadPoints become 1, depth becomes 100, hollowCol gets all
	 * bits set, and useTex, holAlpInd, allBrushRect and taperEffect become true. The rest restate
	 * 0, false or an empty string.
	 */
	public BrushJson() {
		roundness = 1;
		roundnessHori = false;
		hardness = 1;

		texScale = 1;
		brushFlow = 1;
		smallBrushFlow = 1;
		dynamicBrushFlow = 1;
		brushFlowSmooth = false;

		useTex = true;
		reverseTex = false;
		useTexOffset = false;
		useShape = false;
		reverseShape = false;
		contrast = 0;
		eraser = false;

		depth = 100;
		hollowCol = 0xffffffff;
		hollowAlp = 1f;
		holAlpInd = true;

		smearStrength = 0;
		smearLen = 0;
		smearTaper = 0;
		smearBlur = 0;

		spread = false;
		spreadVal = 0;
		spreadXY = false;
		spreadPoints = 1;
		dynamicSpreadPoints = 0;

		openColorRand = false;
		colorRandH = 0;
		colorRandS = 0;
		colorRandV = 0;

		allBrushRect = true;
		blendType = 0;
		texBlendType = 0;

		// openTaper starts false and taperEffect starts true, so JSON that sets only openTaper
		// keeps taperEffect true.
		openTaper = false;
		taperEffect = true;
		taperHeadLength = 0;
		taperTailLength = 0;
		taperSize = 1;
		taperOpacity = 1;
		noAA = false;

		smoothStrength = 0;
		paintCursorStyle = 0;
		hoverCursorStyle = 0;
		newSpaceCalType = false;
		sellerNick = "";
	}

	/**
	 * Returns 0 unless set, since alpha has no constructor default.
	 */
	public float getAlpha() {
		return alpha;
	}

	public int getBlendType() {
		return blendType;
	}

	public float getBrushFlow() {
		return brushFlow;
	}

	public int getColor() {
		return color;
	}

	public float getColorRandH() {
		return colorRandH;
	}

	public float getColorRandS() {
		return colorRandS;
	}

	public float getColorRandV() {
		return colorRandV;
	}

	public int getContrast() {
		return contrast;
	}

	public int getDepth() {
		return depth;
	}

	public float getDynamicAlpha() {
		return dynamicAlpha;
	}

	public float getDynamicBrushFlow() {
		return dynamicBrushFlow;
	}

	public float getDynamicRot() {
		return dynamicRot;
	}

	public float getDynamicSpa() {
		return dynamicSpa;
	}

	public float getDynamicSpreadPoints() {
		return dynamicSpreadPoints;
	}

	public float getDynamicWidth() {
		return dynamicWidth;
	}

	/**
	 * Returns 1 unless set, from the constructor.
	 */
	public float getHardness() {
		return hardness;
	}

	public float getHollowAlp() {
		return hollowAlp;
	}

	public int getHollowCol() {
		return hollowCol;
	}

	public float getHollowVal() {
		return hollowVal;
	}

	public int getHoverCursorStyle() {
		return hoverCursorStyle;
	}

	public String getIconPath() {
		return iconPath;
	}

	public String getId() {
		return id;
	}

	public String getMaskTexPath() {
		return maskTexPath;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public float getMinWidth() {
		return minWidth;
	}

	public String getName() {
		return name;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getPaintCursorStyle() {
		return paintCursorStyle;
	}

	/**
	 * Public field pkgId may also be read directly, without this getter.
	 */
	public String getPkgId() {
		return pkgId;
	}

	public float getRotation() {
		return rotation;
	}

	public float getRoundness() {
		return roundness;
	}

	public int getSellerId() {
		return sellerId;
	}

	public String getSellerNick() {
		return sellerNick;
	}

	public float getSmallAlpha() {
		return smallAlpha;
	}

	public float getSmallBrushFlow() {
		return smallBrushFlow;
	}

	public float getSmallBrushFlowPercent() {
		return smallBrushFlowPercent;
	}

	public float getSmallWidth() {
		return smallWidth;
	}

	public float getSmallWidthPercent() {
		return smallWidthPercent;
	}

	public float getSmearBlur() {
		return smearBlur;
	}

	public float getSmearLen() {
		return smearLen;
	}

	public float getSmearStrength() {
		return smearStrength;
	}

	public float getSmearTaper() {
		return smearTaper;
	}

	public float getSmoothStrength() {
		return smoothStrength;
	}

	/**
	 * Returns 0 unless set, since spacing has no constructor default.
	 */
	public float getSpacing() {
		return spacing;
	}

	public int getSpreadPoints() {
		return spreadPoints;
	}

	public float getSpreadVal() {
		return spreadVal;
	}

	public float getTaperHeadLength() {
		return taperHeadLength;
	}

	public float getTaperOpacity() {
		return taperOpacity;
	}

	public float getTaperSize() {
		return taperSize;
	}

	public float getTaperTailLength() {
		return taperTailLength;
	}

	public int getTexBlendType() {
		return texBlendType;
	}

	public String getTexPath() {
		return texPath;
	}

	public float getTexScale() {
		return texScale;
	}

	public int getVer() {
		return ver;
	}

	/**
	 * Returns 0 unless set, since width has no constructor default.
	 */
	public float getWidth() {
		return width;
	}

	public boolean isAllBrushRect() {
		return allBrushRect;
	}

	public boolean isBrushFlowSmooth() {
		return brushFlowSmooth;
	}

	/**
	 * Starts false, since the constructor does not set buildin.
	 */
	public boolean isBuildin() {
		return buildin;
	}

	public boolean isEraser() {
		return eraser;
	}

	public boolean isHolAlpInd() {
		return holAlpInd;
	}

	public boolean isNewSpaceCalType() {
		return newSpaceCalType;
	}

	public boolean isNoAA() {
		return noAA;
	}

	public boolean isOpenColorRand() {
		return openColorRand;
	}

	public boolean isOpenTaper() {
		return openTaper;
	}

	public boolean isPixelpen() {
		return pixelpen;
	}

	public boolean isPressReverse() {
		return pressReverse;
	}

	public boolean isPressUsePercent() {
		return pressUsePercent;
	}

	public boolean isProtectCopyRight() {
		return protectCopyRight;
	}

	public boolean isReverseShape() {
		return reverseShape;
	}

	public boolean isReverseTex() {
		return reverseTex;
	}

	public boolean isRgbToAlpha() {
		return rgbToAlpha;
	}

	public boolean isRotFlowFinger() {
		return rotFlowFinger;
	}

	public boolean isRoundnessHori() {
		return roundnessHori;
	}

	public boolean isShapeColor() {
		return shapeColor;
	}

	public boolean isSpeedPress() {
		return speedPress;
	}

	public boolean isSpread() {
		return spread;
	}

	public boolean isSpreadXY() {
		return spreadXY;
	}

	public boolean isSquare() {
		return square;
	}

	public boolean isSupportPressure() {
		return supportPressure;
	}

	public boolean isTaperEffect() {
		return taperEffect;
	}

	public boolean isTransmit() {
		return transmit;
	}

	public boolean isUseShape() {
		return useShape;
	}

	/**
	 * Returns true unless set, from the constructor.
	 */
	public boolean isUseTex() {
		return useTex;
	}

	public boolean isUseTexOffset() {
		return useTexOffset;
	}

	/**
	 * visible is also a public field, so writes that skip setVisible are still seen here.
	 */
	public boolean isVisible() {
		return visible;
	}

	public void setAllBrushRect(boolean allBrushRect) {
		this.allBrushRect = allBrushRect;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void setBlendType(int blendType) {
		this.blendType = blendType;
	}

	public void setBrushFlow(float brushFlow) {
		this.brushFlow = brushFlow;
	}

	public void setBrushFlowSmooth(boolean brushFlowSmooth) {
		this.brushFlowSmooth = brushFlowSmooth;
	}

	public void setBuildin(boolean buildin) {
		this.buildin = buildin;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setColorRandH(float colorRandH) {
		this.colorRandH = colorRandH;
	}

	public void setColorRandS(float colorRandS) {
		this.colorRandS = colorRandS;
	}

	public void setColorRandV(float colorRandV) {
		this.colorRandV = colorRandV;
	}

	public void setContrast(int contrast) {
		this.contrast = contrast;
	}

	/**
	 * Any int is stored, replacing the constructor's 100.
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setDynamicAlpha(float dynamicAlpha) {
		this.dynamicAlpha = dynamicAlpha;
	}

	public void setDynamicBrushFlow(float dynamicBrushFlow) {
		this.dynamicBrushFlow = dynamicBrushFlow;
	}

	public void setDynamicRot(float dynamicRot) {
		this.dynamicRot = dynamicRot;
	}

	public void setDynamicSpa(float dynamicSpa) {
		this.dynamicSpa = dynamicSpa;
	}

	public void setDynamicSpreadPoints(float dynamicSpreadPoints) {
		this.dynamicSpreadPoints = dynamicSpreadPoints;
	}

	public void setDynamicWidth(float dynamicWidth) {
		this.dynamicWidth = dynamicWidth;
	}

	public void setEraser(boolean eraser) {
		this.eraser = eraser;
	}

	public void setHardness(float hardness) {
		this.hardness = hardness;
	}

	public void setHolAlpInd(boolean holAlpInd) {
		this.holAlpInd = holAlpInd;
	}

	public void setHollowAlp(float hollowAlp) {
		this.hollowAlp = hollowAlp;
	}

	/**
	 * Any int is stored; the constructor default has all bits set.
	 */
	public void setHollowCol(int hollowCol) {
		this.hollowCol = hollowCol;
	}

	public void setHollowVal(float hollowVal) {
		this.hollowVal = hollowVal;
	}

	public void setHoverCursorStyle(int hoverCursorStyle) {
		this.hoverCursorStyle = hoverCursorStyle;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaskTexPath(String maskTexPath) {
		this.maskTexPath = maskTexPath;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMinWidth(float minWidth) {
		this.minWidth = minWidth;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewSpaceCalType(boolean newSpaceCalType) {
		this.newSpaceCalType = newSpaceCalType;
	}

	public void setNoAA(boolean noAA) {
		this.noAA = noAA;
	}

	public void setOpenColorRand(boolean openColorRand) {
		this.openColorRand = openColorRand;
	}

	public void setOpenTaper(boolean openTaper) {
		this.openTaper = openTaper;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setPaintCursorStyle(int paintCursorStyle) {
		this.paintCursorStyle = paintCursorStyle;
	}

	public void setPixelpen(boolean pixelpen) {
		this.pixelpen = pixelpen;
	}

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public void setPressReverse(boolean pressReverse) {
		this.pressReverse = pressReverse;
	}

	public void setPressUsePercent(boolean pressUsePercent) {
		this.pressUsePercent = pressUsePercent;
	}

	public void setProtectCopyRight(boolean protectCopyRight) {
		this.protectCopyRight = protectCopyRight;
	}

	public void setReverseShape(boolean reverseShape) {
		this.reverseShape = reverseShape;
	}

	public void setReverseTex(boolean reverseTex) {
		this.reverseTex = reverseTex;
	}

	public void setRgbToAlpha(boolean rgbToAlpha) {
		this.rgbToAlpha = rgbToAlpha;
	}

	public void setRotFlowFinger(boolean rotFlowFinger) {
		this.rotFlowFinger = rotFlowFinger;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Stored as given, with no range check; the default is 1.
	 */
	public void setRoundness(float roundness) {
		this.roundness = roundness;
	}

	public void setRoundnessHori(boolean roundnessHori) {
		this.roundnessHori = roundnessHori;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	public void setShapeColor(boolean shapeColor) {
		this.shapeColor = shapeColor;
	}

	public void setSmallAlpha(float smallAlpha) {
		this.smallAlpha = smallAlpha;
	}

	public void setSmallBrushFlow(float smallBrushFlow) {
		this.smallBrushFlow = smallBrushFlow;
	}

	public void setSmallBrushFlowPercent(float smallBrushFlowPercent) {
		this.smallBrushFlowPercent = smallBrushFlowPercent;
	}

	public void setSmallWidth(float smallWidth) {
		this.smallWidth = smallWidth;
	}

	public void setSmallWidthPercent(float smallWidthPercent) {
		this.smallWidthPercent = smallWidthPercent;
	}

	public void setSmearBlur(float smearBlur) {
		this.smearBlur = smearBlur;
	}

	public void setSmearLen(float smearLen) {
		this.smearLen = smearLen;
	}

	public void setSmearStrength(float smearStrength) {
		this.smearStrength = smearStrength;
	}

	public void setSmearTaper(float smearTaper) {
		this.smearTaper = smearTaper;
	}

	public void setSmoothStrength(float smoothStrength) {
		this.smoothStrength = smoothStrength;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public void setSpeedPress(boolean speedPress) {
		this.speedPress = speedPress;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	/**
	 * Any int is stored, including 0 or a negative value; the default is 1.
	 */
	public void setSpreadPoints(int spreadPoints) {
		this.spreadPoints = spreadPoints;
	}

	public void setSpreadVal(float spreadVal) {
		this.spreadVal = spreadVal;
	}

	public void setSpreadXY(boolean spreadXY) {
		this.spreadXY = spreadXY;
	}

	public void setSquare(boolean square) {
		this.square = square;
	}

	public void setSupportPressure(boolean supportPressure) {
		this.supportPressure = supportPressure;
	}

	public void setTaperEffect(boolean taperEffect) {
		this.taperEffect = taperEffect;
	}

	public void setTaperHeadLength(float taperHeadLength) {
		this.taperHeadLength = taperHeadLength;
	}

	/**
	 * Stored unchanged; the constructor default is 1.
	 */
	public void setTaperOpacity(float taperOpacity) {
		this.taperOpacity = taperOpacity;
	}

	public void setTaperSize(float taperSize) {
		this.taperSize = taperSize;
	}

	public void setTaperTailLength(float taperTailLength) {
		this.taperTailLength = taperTailLength;
	}

	public void setTexBlendType(int texBlendType) {
		this.texBlendType = texBlendType;
	}

	public void setTexPath(String texPath) {
		this.texPath = texPath;
	}

	public void setTexScale(float texScale) {
		this.texScale = texScale;
	}

	public void setTransmit(boolean transmit) {
		this.transmit = transmit;
	}

	public void setUseShape(boolean useShape) {
		this.useShape = useShape;
	}

	public void setUseTex(boolean useTex) {
		this.useTex = useTex;
	}

	public void setUseTexOffset(boolean useTexOffset) {
		this.useTexOffset = useTexOffset;
	}

	/**
	 * Stored unchanged; ver has no default, so it is 0 until set.
	 */
	public void setVer(int ver) {
		this.ver = ver;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Stored unchanged and not compared with minWidth or maxWidth.
	 */
	public void setWidth(float width) {
		this.width = width;
	}
}
