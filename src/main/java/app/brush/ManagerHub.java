package app.brush;

import android.content.Context;
import android.content.res.Resources;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.shader3.MultiTextureProgram;
import app.shader3.TextureBlendProgram;
import app.shader3.ColorShaderProgram;
import app.shader3.BasicProgram;
import app.shader3.BasicProgram2;
import app.shader3.BasicShaderProgram;
import app.shader3.OverlayShaderProgram;
import app.shader3.BufferedProgram;
import app.shader3.ColorGradingProgram;
import app.shader3.FloatAdjustProgram;
import app.shader3.LightingProgram;
import app.shader3.MultiTextureShader;
import app.shader3.ParticleShader;
import app.shader3.OffsetTextureProgram;
import app.shader3.BlendTextureProgram;
import app.shader3.SpriteShader;
import app.shader3.SpriteShaderProgram;
import app.shader3.TextureProgram;
import app.shader3.MultiTextureProgram2;

public class ManagerHub {

    // 核心的GPU程序
    public BasicProgram basicProgram;
    public OverlayShaderProgram screenAnimeProgram;
    public BlendTextureProgram sightScaleProgram;
    public ColorGradingProgram colorAdjustmentProgram;
    public MultiTextureShader multiTextureShader;
    public SpriteShader spriteShader;
    public ParticleShader particleShader;
    public MultiTextureProgram brushStore;
    public BufferedProgram bufferedProgram;
    public MultiTextureProgram2 textureProgram2;
    public LightingProgram lightShaderProgram;
    public BasicProgram2 basicProgram2;
    public TextureProgram maskStore;
    public SpriteShaderProgram spriteShaderProgram;
    public ColorShaderProgram basicEffectShaderProgram;
    public BasicShaderProgram penStore;
    public FloatAdjustProgram filterShaderProgram;
    public OffsetTextureProgram pixelOffset;
    public TextureBlendProgram radarStore;

    public final Context appContext;

    public static volatile ManagerHub instance = null;

    public static ManagerHub getInstance() {
        if (instance == null) {
            synchronized (ManagerHub.class) {
                if (instance == null) {
                    instance = new ManagerHub();
                }
            }
        }
        return instance;
    }

    public BasicProgram getBasicProgram() {
        return basicProgram;
    }

    public OverlayShaderProgram getScreenAnimeProgram() {
        return screenAnimeProgram;
    }

    public BlendTextureProgram getSightScaleProgram() {
        return sightScaleProgram;
    }

    public ColorGradingProgram getColorAdjustmentProgram() {
        return colorAdjustmentProgram;
    }

    public MultiTextureShader getMultiTextureShader() {
        return multiTextureShader;
    }

    public ParticleShader getParticleShader() {
        return particleShader;
    }

    public SpriteShader getSpriteShader() {
        return spriteShader;
    }

    public MultiTextureProgram getBrushStore() {
        return brushStore;
    }

    public BufferedProgram getBufferedProgram() {
        return bufferedProgram;
    }

    public MultiTextureProgram2 getTextureProgram2() {
        return textureProgram2;
    }

    public LightingProgram getLightShaderProgram() {
        return lightShaderProgram;
    }

    public TextureProgram getMaskStore() {
        return maskStore;
    }

    public BasicProgram2 getBasicProgram2() {
        return basicProgram2;
    }

    public SpriteShaderProgram getSpriteShaderProgram() {
        return spriteShaderProgram;
    }

    public ColorShaderProgram getBasicEffectShaderProgram() {
        return basicEffectShaderProgram;
    }

    public BasicShaderProgram getPenStore() {
        return penStore;
    }

    public OffsetTextureProgram getPixelOffset() {
        return pixelOffset;
    }

    public FloatAdjustProgram getFilterShaderProgram() {
        return filterShaderProgram;
    }

    public TextureBlendProgram getRadarStore() {
        return radarStore;
    }

    public ManagerHub() {
        appContext = PaintEngine.appContext.getApplicationContext();
    }

    public ManagerHub init() {
        Resources resources = appContext.getResources();

        brushStore = new MultiTextureProgram(resources);
        penStore = new BasicShaderProgram(resources);

        maskStore = new TextureProgram(resources);
        radarStore = new TextureBlendProgram(resources);
        textureProgram2 = new MultiTextureProgram2(resources);
        colorAdjustmentProgram = new ColorGradingProgram(resources);
        basicProgram = new BasicProgram(resources);
        basicProgram2 = new BasicProgram2(resources);
        screenAnimeProgram = new OverlayShaderProgram(resources);
        spriteShader = new SpriteShader(resources);
        pixelOffset = new OffsetTextureProgram(resources);
        particleShader = new ParticleShader(resources);
        sightScaleProgram = new BlendTextureProgram(resources);
        multiTextureShader = new MultiTextureShader(resources);
        bufferedProgram = new BufferedProgram(resources);
        filterShaderProgram = new FloatAdjustProgram(resources);
        spriteShaderProgram = new SpriteShaderProgram(resources);
        basicEffectShaderProgram = new ColorShaderProgram(resources);
        lightShaderProgram = new LightingProgram(resources);
        GlErrorChecker.check();
        return this;
    }
}
