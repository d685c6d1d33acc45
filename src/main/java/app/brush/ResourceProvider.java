package app.brush;

import android.content.Context;
import android.util.SparseArray;

import app.core.PaintEngine;
import app.filter.render.GlErrorChecker;
import app.gl.program.EffectProgram;
import app.gl.program.MappedEffectProgram;
import app.gl.shader.PlaceholderRenderProgram;
import app.gl.shader.PlaceholderShaderProgram;
import app.gl.shader.TextureDrawProgram;
import app.line.LineShader;
import app.shader.AnimationLoader;
import app.shader.AudioLoader;
import app.shader.ColorBlendProgram;
import app.shader.ColorFillShader;
import app.shader.ColorProgram;
import app.shader.DataLoader;
import app.shader.EffectLoader;
import app.shader.ExtendedTextureProgram;
import app.shader.FlatColorProgram;
import app.shader.FourTextureProgram;
import app.shader.GlowShader;
import app.shader.MaskedTextureProgram;
import app.shader.MeshShader;
import app.shader.MultiTextureProgram;
import app.shader.OverlayShader;
import app.shader.ParticleShader;
import app.shader.ShadowBlurProgram;
import app.shader.TexturedShader;
import app.shader.TexturedShaderProgram;
import app.shader.TextureShaderProgram;
import app.shader.ThreeTextureProgram;
import app.shader.TimerLoader;
import app.shader2.GradientProgram;
import app.shader2.GridProgram;
import app.shader2.PositionProgram;
import app.touch.GestureLoader;
import app.touch.TouchLoader;
import app.video.VideoLoader;

public class ResourceProvider {
    public volatile static ResourceProvider primaryInstance;
    public volatile static ResourceProvider secondaryInstance;
    public volatile static ResourceProvider tertiaryInstance;
    public Context context;

    //region 实例属性

    public volatile GradientProgram gradientLoader;
    public volatile GridProgram gridLoader;
    public volatile PositionProgram maskLoader;
    public volatile app.shader2.ColorProgram patternLoader;
    public volatile LineShader soundLoader;
    public volatile PlaceholderShaderProgram keyLoader;
    public volatile PlaceholderRenderProgram cursorLoader;
    public volatile TextureDrawProgram mouseLoader;
    public volatile TouchLoader touchLoader;
    public volatile GestureLoader gestureLoader;
    public volatile TimerLoader timerLoader;

    public volatile ColorProgram listLoader;
    public volatile TexturedShader particleLoader;
    public volatile VideoLoader videoLoader;
    public volatile ColorFillShader styleLoader;
    public volatile ParticleShader menuItemLoader;

    public volatile ColorBlendProgram colorLoader;
    public volatile ShadowBlurProgram fontLoader;
    public volatile TextureShaderProgram layoutLoader;
    public volatile MultiTextureProgram menuLoader;
    public volatile TexturedShaderProgram pathLoader;
    public volatile ExtendedTextureProgram iconLoader;
    public volatile FourTextureProgram imageLoader;
    public volatile MaskedTextureProgram sceneLoader;
    public volatile AnimationLoader animationLoader;
    public volatile OverlayShader dialogLoader;
    public volatile FlatColorProgram tableLoader;
    public volatile AudioLoader audioLoader;
    public volatile GlowShader textLoader;
    public volatile EffectLoader effectLoader;
    public volatile MeshShader spriteLoader;
    public volatile MappedEffectProgram tileLoader;
    public volatile SparseArray<EffectProgram> drawableCache;
    public volatile ThreeTextureProgram fileLoader;
    public volatile DataLoader dataLoader;

    public ResourceProvider() {
        this.context = PaintEngine.appContext;
    }

    public ResourceProvider reset() {
        colorLoader = null;
        fontLoader = null;
        layoutLoader = null;
        menuLoader = null;
        pathLoader = null;
        styleLoader = null;

        audioLoader = null;
        spriteLoader = null;

        iconLoader = null;
        imageLoader = null;
        sceneLoader = null;
        textLoader = null;
        effectLoader = null;
        tableLoader = null;
        listLoader = null;
        dialogLoader = null;
        fileLoader = null;
        dataLoader = null;
        animationLoader = null;
        videoLoader = null;

        gradientLoader = null;
        gridLoader = null;
        maskLoader = null;
        patternLoader = null;

        keyLoader = null;
        cursorLoader = null;
        mouseLoader = null;
        touchLoader = null;
        gestureLoader = null;

        drawableCache = new SparseArray<>();
        tileLoader = null;

        timerLoader = null;

        menuItemLoader = null;
        particleLoader = null;
        soundLoader = null;

        GlErrorChecker.checkError();
        return this;
    }

    //endregion

    //region [ 单例模式 ]

    public static ResourceProvider getPrimaryInstance() {
        if (primaryInstance == null) {
            synchronized (ResourceProvider.class) {
                if (primaryInstance == null) {
                    primaryInstance = new ResourceProvider();
                }
            }
        }
        return primaryInstance;
    }

    public static ResourceProvider getSecondaryInstance() {
        if (secondaryInstance == null) {
            synchronized (ResourceProvider.class) {
                if (secondaryInstance == null) {
                    secondaryInstance = new ResourceProvider();
                }
            }
        }
        return secondaryInstance;
    }

    public static ResourceProvider getTertiaryInstance() {
        if (tertiaryInstance == null) {
            synchronized (ResourceProvider.class) {
                if (tertiaryInstance == null) {
                    tertiaryInstance = new ResourceProvider();
                }
            }
        }
        return tertiaryInstance;
    }

    //endregion

    //region [ 属性方法 ]

    public ColorFillShader getStyleLoader() {
        if (styleLoader == null) {
            synchronized (ResourceProvider.class) {
                if (styleLoader == null) {
                    styleLoader = new ColorFillShader(context.getResources());
                }
            }
        }
        return styleLoader;
    }

    public TexturedShaderProgram getPathLoader() {
        if (pathLoader == null) {
            synchronized (ResourceProvider.class) {
                if (pathLoader == null) {
                    pathLoader = new TexturedShaderProgram(context.getResources());
                }
            }
        }
        return pathLoader;
    }

    public OverlayShader getDialogLoader() {
        if (dialogLoader == null) {
            synchronized (ResourceProvider.class) {
                if (dialogLoader == null) {
                    dialogLoader = new OverlayShader(context.getResources());
                }
            }
        }
        return dialogLoader;
    }

    public EffectProgram getDrawable(int drawableId) {
        EffectProgram program = drawableCache.get(drawableId);
        if (program == null) {
            synchronized (ResourceProvider.class) {
                program = drawableCache.get(drawableId);
                if (program == null) {
                    program = new EffectProgram(context.getResources(), drawableId);
                    drawableCache.put(drawableId, program);
                }
            }
        }
        return program;
    }

    public ParticleShader getMenuItemLoader() {
        if (menuItemLoader == null) {
            synchronized (ResourceProvider.class) {
                if (menuItemLoader == null) {
                    menuItemLoader = new ParticleShader(context.getResources());
                }
            }
        }
        return menuItemLoader;
    }

    public FlatColorProgram getTableLoader() {
        if (tableLoader == null) {
            synchronized (ResourceProvider.class) {
                if (tableLoader == null) {
                    tableLoader = new FlatColorProgram(context.getResources());
                }
            }
        }
        return tableLoader;
    }

    public ColorProgram getListLoader() {
        if (listLoader == null) {
            synchronized (ResourceProvider.class) {
                if (listLoader == null) {
                    listLoader = new ColorProgram(context.getResources());
                }
            }
        }
        return listLoader;
    }

    public MappedEffectProgram getTileLoader() {
        if (tileLoader == null) {
            synchronized (ResourceProvider.class) {
                if (tileLoader == null) {
                    tileLoader = new MappedEffectProgram(context.getResources());
                }
            }
        }
        return tileLoader;
    }

    public TextureShaderProgram getLayoutLoader() {
        if (layoutLoader == null) {
            synchronized (ResourceProvider.class) {
                if (layoutLoader == null) {
                    layoutLoader = new TextureShaderProgram(context.getResources());
                }
            }
        }
        return layoutLoader;
    }

    public ColorBlendProgram getColorLoader() {
        if (colorLoader == null) {
            synchronized (ResourceProvider.class) {
                if (colorLoader == null) {
                    colorLoader = new ColorBlendProgram(context.getResources());
                }
            }
        }
        return colorLoader;
    }

    public ShadowBlurProgram getFontLoader() {
        if (fontLoader == null) {
            synchronized (ResourceProvider.class) {
                if (fontLoader == null) {
                    fontLoader = new ShadowBlurProgram(context.getResources());
                }
            }
        }
        return fontLoader;
    }

    public MaskedTextureProgram getSceneLoader() {
        if (sceneLoader == null) {
            synchronized (ResourceProvider.class) {
                if (sceneLoader == null) {
                    sceneLoader = new MaskedTextureProgram(context.getResources());
                }
            }
        }
        return sceneLoader;
    }

    public MultiTextureProgram getMenuLoader() {
        if (menuLoader == null) {
            synchronized (ResourceProvider.class) {
                if (menuLoader == null) {
                    menuLoader = new MultiTextureProgram(context.getResources());
                }
            }
        }
        return menuLoader;
    }

    public AudioLoader getAudioLoader() {
        if (audioLoader == null) {
            synchronized (ResourceProvider.class) {
                if (audioLoader == null) {
                    audioLoader = new AudioLoader(context.getResources());
                }
            }
        }
        return audioLoader;
    }

    public VideoLoader getVideoLoader() {
        if (videoLoader == null) {
            synchronized (VideoLoader.class) {
                if (videoLoader == null) {
                    videoLoader = new VideoLoader(context.getResources());
                }
            }
        }
        return videoLoader;
    }

    public TextureDrawProgram getMouseLoader() {
        if (mouseLoader == null) {
            synchronized (TextureDrawProgram.class) {
                if (mouseLoader == null) {
                    mouseLoader = new TextureDrawProgram(context.getResources());
                }
            }
        }
        return mouseLoader;
    }

    public AnimationLoader getAnimationLoader() {
        if (animationLoader == null) {
            synchronized (ResourceProvider.class) {
                if (animationLoader == null) {
                    animationLoader = new AnimationLoader(context.getResources());
                }
            }
        }
        return animationLoader;
    }

    public TouchLoader getTouchLoader() {
        if (touchLoader == null) {
            synchronized (TouchLoader.class) {
                if (touchLoader == null) {
                    touchLoader = new TouchLoader(context.getResources());
                }
            }
        }
        return touchLoader;
    }

    public TimerLoader getTimerLoader() {
        if (timerLoader == null) {
            synchronized (TimerLoader.class) {
                if (timerLoader == null) {
                    timerLoader = new TimerLoader(context.getResources());
                }
            }
        }
        return timerLoader;
    }

    public GestureLoader getGestureLoader() {
        if (gestureLoader == null) {
            synchronized (GestureLoader.class) {
                if (gestureLoader == null) {
                    gestureLoader = new GestureLoader(context.getResources());
                }
            }
        }
        return gestureLoader;
    }

    public DataLoader getDataLoader() {
        if (dataLoader == null) {
            synchronized (ResourceProvider.class) {
                if (dataLoader == null) {
                    dataLoader = new DataLoader(context.getResources());
                }
            }
        }
        return dataLoader;
    }

    public EffectLoader getEffectLoader() {
        if (effectLoader == null) {
            synchronized (ResourceProvider.class) {
                if (effectLoader == null) {
                    effectLoader = new EffectLoader(context.getResources());
                }
            }
        }
        return effectLoader;
    }

    public ThreeTextureProgram getFileLoader() {
        if (fileLoader == null) {
            synchronized (ResourceProvider.class) {
                if (fileLoader == null) {
                    fileLoader = new ThreeTextureProgram(context.getResources());
                }
            }
        }
        return fileLoader;
    }

    public TexturedShader getParticleLoader() {
        if (particleLoader == null) {
            synchronized (ResourceProvider.class) {
                if (particleLoader == null) {
                    particleLoader = new TexturedShader(context.getResources());
                }
            }
        }
        return particleLoader;
    }

    public ExtendedTextureProgram getIconLoader() {
        if (iconLoader == null) {
            synchronized (ResourceProvider.class) {
                if (iconLoader == null) {
                    iconLoader = new ExtendedTextureProgram(context.getResources());
                }
            }
        }
        return iconLoader;
    }

    public GlowShader getTextLoader() {
        if (textLoader == null) {
            synchronized (ResourceProvider.class) {
                if (textLoader == null) {
                    textLoader = new GlowShader(context.getResources());
                }
            }
        }
        return textLoader;
    }

    public FourTextureProgram getImageLoader() {
        if (imageLoader == null) {
            synchronized (ResourceProvider.class) {
                if (imageLoader == null) {
                    imageLoader = new FourTextureProgram(context.getResources());
                }
            }
        }
        return imageLoader;
    }

    public MeshShader getSpriteLoader() {
        if (spriteLoader == null) {
            synchronized (ResourceProvider.class) {
                if (spriteLoader == null) {
                    spriteLoader = new MeshShader(context.getResources());
                }
            }
        }
        return spriteLoader;
    }

    public LineShader getSoundLoader() {
        if (soundLoader == null) {
            synchronized (ResourceProvider.class) {
                if (soundLoader == null) {
                    soundLoader = new LineShader(context.getResources());
                }
            }
        }
        return soundLoader;
    }
    public GradientProgram getGradientLoader() {
        if (gradientLoader == null) {
            synchronized (GradientProgram.class) {
                if (gradientLoader == null) {
                    gradientLoader = new GradientProgram(context.getResources());
                }
            }
        }
        return gradientLoader;
    }

    public GridProgram getGridLoader() {
        if (gridLoader == null) {
            synchronized (GridProgram.class) {
                if (gridLoader == null) {
                    gridLoader = new GridProgram(context.getResources());
                }
            }
        }
        return gridLoader;
    }

    public PositionProgram getMaskLoader() {
        if (maskLoader == null) {
            synchronized (PositionProgram.class) {
                if (maskLoader == null) {
                    maskLoader = new PositionProgram(context.getResources());
                }
            }
        }
        return maskLoader;
    }

    public app.shader2.ColorProgram getPatternLoader() {
        if (patternLoader == null) {
            synchronized (app.shader2.ColorProgram.class) {
                if (patternLoader == null) {
                    patternLoader = new app.shader2.ColorProgram(context.getResources());
                }
            }
        }
        return patternLoader;
    }

    //endregion
}
