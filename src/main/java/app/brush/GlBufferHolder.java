package app.brush;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GlBufferHolder {
    public int bytesPerFloat = 4;

    // region [ 缓存变量 ]
    public FloatBuffer positionBuffer;
    public FloatBuffer texCoordBuffer;
    public FloatBuffer sizeBuffer;
    public FloatBuffer alphaBuffer;
    public FloatBuffer offsetBuffer;
    public FloatBuffer colorBuffer;
    public FloatBuffer shapeCoordBuffer;
    public ArrayList<FloatBuffer> strokeBuffers;    // 8个FloatBuffer
    public FloatBuffer progressBuffer;

    public FloatBuffer currentCoordBuffer;
    public FloatBuffer prevCoordBuffer;
    public FloatBuffer olderCoordBuffer;
    public FloatBuffer maskCoordBuffer;

    public FloatBuffer extentBuffer;
    public FloatBuffer flowBuffer;
    public FloatBuffer angleBuffer;
    public FloatBuffer smearStartBuffer;
    public FloatBuffer smearEndBuffer;
    public FloatBuffer smearDirBuffer;
    public FloatBuffer smearAlphaBuffer;

    // 临时变量
    public float[] tempVertices18;
    public float[] tempVertices12;
    public float[] tempVertices6;
    public float[] tempVertices18Copy;

    public GlBufferHolder() {
        positionBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) positionBuffer).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) texCoordBuffer).position(0);

        sizeBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) sizeBuffer).position(0);

        alphaBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) alphaBuffer).position(0);

        colorBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) colorBuffer).position(0);

        // 初始化buffers列表
        strokeBuffers = new ArrayList<>();
        for(int i = 0; i < 8; i ++) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(400)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) buffer).position(0);
            strokeBuffers.add(buffer);
        }

        shapeCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) shapeCoordBuffer).position(0);

        offsetBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) offsetBuffer).position(0);

        currentCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) currentCoordBuffer).position(0);

        prevCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) prevCoordBuffer).position(0);

        olderCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) olderCoordBuffer).position(0);

        maskCoordBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) maskCoordBuffer).position(0);

        progressBuffer = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) progressBuffer).position(0);



        extentBuffer = newBuffer();
        flowBuffer = newBuffer();
        angleBuffer = newBuffer();
        smearStartBuffer = newBuffer();
        smearEndBuffer = newBuffer();
        smearDirBuffer = newBuffer();
        smearAlphaBuffer = newBuffer();

        // 初始化临时变量
        tempVertices18 = new float[18];
        tempVertices12 = new float[12];
        tempVertices6 = new float[6];
        tempVertices18Copy = new float[18];

    }

    // 动态确保prevCoordBuffer容量
    public void ensurePrevCoordCapacity(int requiredCapacity) {
        if (prevCoordBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = prevCoordBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            prevCoordBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) prevCoordBuffer).clear();
    }
    // 动态确保olderCoordBuffer容量
    public void ensureOlderCoordCapacity(int requiredCapacity) {
        if (olderCoordBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = olderCoordBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            olderCoordBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) olderCoordBuffer).clear();
    }
    // 动态确保8个buffers的容量
    public void ensureStrokeBuffersCapacity(int requiredCapacity, int count) {
        for(int i = 0; i < count; i ++) {
            if(i < strokeBuffers.size()){
                FloatBuffer buffer = strokeBuffers.get(i);
                if (buffer.capacity() < requiredCapacity) {
                    // 重新分配更大的缓冲区
                    int newCapacity = buffer.capacity();
                    while (newCapacity < requiredCapacity) {
                        newCapacity *= 2; // 容量翻倍
                    }
                    strokeBuffers.set(i, ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer());
                }
                ((Buffer) strokeBuffers.get(i)).clear();
            }else{
                return;
            }
        }
    }
    // 动态确保maskCoordBuffer容量
    public void ensureMaskCoordCapacity(int requiredCapacity) {
        if (maskCoordBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = maskCoordBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            maskCoordBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) maskCoordBuffer).clear();
    }
    // 动态确保texCoordBuffer容量
    public void ensureTexCoordCapacity(int requiredCapacity) {
        if (texCoordBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = texCoordBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            texCoordBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) texCoordBuffer).clear();
    }
    public void ensurePositionCapacity(int requiredCapacity) {
        if (positionBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = positionBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            positionBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) positionBuffer).clear();
    }
    // 动态确保alphaBuffer容量
    public void ensureAlphaCapacity(int requiredCapacity) {
        if (alphaBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = alphaBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            alphaBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) alphaBuffer).clear();
    }
    // 动态确保colorBuffer容量
    public void ensureColorCapacity(int requiredCapacity) {
        if (colorBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = colorBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            colorBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) colorBuffer).clear();
    }
    // 动态确保offsetBuffer容量
    public void ensureOffsetCapacity(int requiredCapacity) {
        if (offsetBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = offsetBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            offsetBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) offsetBuffer).clear();
    }
    // 动态确保sizeBuffer容量
    public void ensureSizeCapacity(int requiredCapacity) {
        if (sizeBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = sizeBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            sizeBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) sizeBuffer).clear();
    }
    // 动态确保currentCoordBuffer容量
    public void ensureCurrentCoordCapacity(int requiredCapacity) {
        if (currentCoordBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = currentCoordBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            currentCoordBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) currentCoordBuffer).clear();
    }
    // 动态确保progressBuffer容量
    public void ensureProgressCapacity(int requiredCapacity) {
        if (progressBuffer.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = progressBuffer.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            progressBuffer = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) progressBuffer).clear();
    }

    // endregion

    private static FloatBuffer newBuffer() {
        FloatBuffer buffer = ByteBuffer.allocateDirect(400).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer).position(0);
        return buffer;
    }
}
