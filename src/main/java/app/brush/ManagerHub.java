package app.brush;

import android.content.Context;
import android.content.res.Resources;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.shader3.BaseBrushRenderProgram;
import app.shader3.BasicDualTextureProgram;
import app.shader3.BasicEffectShaderProgram;
import app.shader3.BasicProgram;
import app.shader3.BasicProgram2;
import app.shader3.BasicShaderProgram;
import app.shader3.BrushScreenAnimeProgram;
import app.shader3.BufferedProgram;
import app.shader3.ColorAdjustmentProgram;
import app.shader3.FilterShaderProgram;
import app.shader3.LightShaderProgram;
import app.shader3.MultiTextureShader;
import app.shader3.ParticleShader;
import app.shader3.PixelOffset;
import app.shader3.SightScaleProgram;
import app.shader3.SpriteShader;
import app.shader3.SpriteShaderProgram;
import app.shader3.TextureProgram;
import app.shader3.TextureProgram2;

public class ManagerHub {

    // 核心的GPU程序
    public BasicProgram basicProgram;
    public BrushScreenAnimeProgram screenAnimeProgram;
    public SightScaleProgram sightScaleProgram;
    public ColorAdjustmentProgram colorAdjustmentProgram;
    public MultiTextureShader multiTextureShader;
    public SpriteShader spriteShader;
    public ParticleShader particleShader;
    public BaseBrushRenderProgram brushStore;
    public BufferedProgram bufferedProgram;
    public TextureProgram2 textureProgram2;
    public LightShaderProgram lightShaderProgram;
    public BasicProgram2 basicProgram2;
    public TextureProgram maskStore;
    public SpriteShaderProgram spriteShaderProgram;
    public BasicEffectShaderProgram basicEffectShaderProgram;
    public BasicShaderProgram penStore;
    public FilterShaderProgram filterShaderProgram;
    public PixelOffset pixelOffset;
    public BasicDualTextureProgram radarStore;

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

    public BrushScreenAnimeProgram getScreenAnimeProgram() {
        return screenAnimeProgram;
    }

    public SightScaleProgram getSightScaleProgram() {
        return sightScaleProgram;
    }

    public ColorAdjustmentProgram getColorAdjustmentProgram() {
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

    public BaseBrushRenderProgram getBrushStore() {
        return brushStore;
    }

    public BufferedProgram getBufferedProgram() {
        return bufferedProgram;
    }

    public TextureProgram2 getTextureProgram2() {
        return textureProgram2;
    }

    public LightShaderProgram getLightShaderProgram() {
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

    public BasicEffectShaderProgram getBasicEffectShaderProgram() {
        return basicEffectShaderProgram;
    }

    public BasicShaderProgram getPenStore() {
        return penStore;
    }

    public PixelOffset getPixelOffset() {
        return pixelOffset;
    }

    public FilterShaderProgram getFilterShaderProgram() {
        return filterShaderProgram;
    }

    public BasicDualTextureProgram getRadarStore() {
        return radarStore;
    }

    public ManagerHub() {
        appContext = PaintEngine.appContext.getApplicationContext();
    }

    public ManagerHub init() {
        Resources resources = appContext.getResources();

        brushStore = new BaseBrushRenderProgram(resources);
        penStore = new BasicShaderProgram(resources);

        maskStore = new TextureProgram(resources);
        radarStore = new BasicDualTextureProgram(resources);
        textureProgram2 = new TextureProgram2(resources);
        colorAdjustmentProgram = new ColorAdjustmentProgram(resources);
        basicProgram = new BasicProgram(resources);
        basicProgram2 = new BasicProgram2(resources);
        screenAnimeProgram = new BrushScreenAnimeProgram(resources);
        spriteShader = new SpriteShader(resources);
        pixelOffset = new PixelOffset(resources);
        particleShader = new ParticleShader(resources);
        sightScaleProgram = new SightScaleProgram(resources);
        multiTextureShader = new MultiTextureShader(resources);
        bufferedProgram = new BufferedProgram(resources);
        filterShaderProgram = new FilterShaderProgram(resources);
        spriteShaderProgram = new SpriteShaderProgram(resources);
        basicEffectShaderProgram = new BasicEffectShaderProgram(resources);
        lightShaderProgram = new LightShaderProgram(resources);
        GlErrorChecker.check();
        return this;
    }
}
