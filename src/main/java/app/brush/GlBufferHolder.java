package app.brush;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GlBufferHolder {
    public int bytesPerFloat = 4;

    // region [ 缓存变量 ]
    public FloatBuffer bufferC;
    public FloatBuffer bufferD;
    public FloatBuffer bufferE;
    public FloatBuffer bufferF;
    public FloatBuffer bufferI;
    public FloatBuffer bufferG;
    public FloatBuffer bufferH;
    public ArrayList<FloatBuffer> buffers;    // 8个FloatBuffer
    public FloatBuffer buffer0;

    public FloatBuffer bufferJ;
    public FloatBuffer bufferK;
    public FloatBuffer bufferL;
    public FloatBuffer bufferM;

    // 临时变量
    public float[] tempVertices18;
    public float[] tempVertices12;
    public float[] tempVertices6;
    public float[] tempVertices18Copy;

    public GlBufferHolder() {
        bufferC = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferC).position(0);

        bufferD = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferD).position(0);

        bufferE = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferE).position(0);

        bufferF = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferF).position(0);

        bufferG = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferG).position(0);

        // 初始化buffers列表
        buffers = new ArrayList<>();
        for(int i = 0; i < 8; i ++) {
            FloatBuffer buffer0 = ByteBuffer.allocateDirect(400)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
            ((Buffer) buffer0).position(0);
            buffers.add(buffer0);
        }

        bufferH = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferH).position(0);

        bufferI = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferI).position(0);

        bufferJ = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferJ).position(0);

        bufferK = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferK).position(0);

        bufferL = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferL).position(0);

        bufferM = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) bufferM).position(0);

        buffer0 = ByteBuffer.allocateDirect(400)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer0).position(0);



        // 初始化临时变量
        tempVertices18 = new float[18];
        tempVertices12 = new float[12];
        tempVertices6 = new float[6];
        tempVertices18Copy = new float[18];

    }

    // 动态确保BufferK容量
    public void ensureBufferKCapacity(int requiredCapacity) {
        if (bufferK.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferK.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferK = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferK).clear();
    }
    // 动态确保BufferL容量
    public void ensureBufferLCapacity(int requiredCapacity) {
        if (bufferL.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferL.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferL = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferL).clear();
    }
    // 动态确保8个buffers的容量
    public void ensureBuffersCapacity(int requiredCapacity, int count) {
        for(int i = 0; i < count; i ++) {
            if(i < buffers.size()){
                FloatBuffer buffer = buffers.get(i);
                if (buffer.capacity() < requiredCapacity) {
                    // 重新分配更大的缓冲区
                    int newCapacity = buffer.capacity();
                    while (newCapacity < requiredCapacity) {
                        newCapacity *= 2; // 容量翻倍
                    }
                    buffers.set(i, ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer());
                }
                ((Buffer) buffers.get(i)).clear();
            }else{
                return;
            }
        }
    }
    // 动态确保BufferM容量
    public void ensureBufferMCapacity(int requiredCapacity) {
        if (bufferM.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferM.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferM = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferM).clear();
    }
    // 动态确保BufferD容量
    public void ensureBufferDCapacity(int requiredCapacity) {
        if (bufferD.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferD.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferD = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferD).clear();
    }
    public void ensureBufferCCapacity(int requiredCapacity) {
        if (bufferC.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferC.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferC = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferC).clear();
    }
    // 动态确保BufferF容量
    public void ensureBufferFCapacity(int requiredCapacity) {
        if (bufferF.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferF.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferF = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferF).clear();
    }
    // 动态确保BufferG容量
    public void ensureBufferGCapacity(int requiredCapacity) {
        if (bufferG.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferG.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferG = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferG).clear();
    }
    // 动态确保BufferI容量
    public void ensureBufferICapacity(int requiredCapacity) {
        if (bufferI.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferI.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferI = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferI).clear();
    }
    // 动态确保BufferE容量
    public void ensureBufferECapacity(int requiredCapacity) {
        if (bufferE.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferE.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferE = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferE).clear();
    }
    // 动态确保BufferJ容量
    public void ensureBufferFloatCapacity2(int requiredCapacity) {
        if (bufferJ.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = bufferJ.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            bufferJ = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) bufferJ).clear();
    }
    // 动态确保Buffer0容量
    public void ensureBuffer0Capacity(int requiredCapacity) {
        if (buffer0.capacity() < requiredCapacity) {
            // 重新分配更大的缓冲区
            int newCapacity = buffer0.capacity();
            while (newCapacity < requiredCapacity) {
                newCapacity *= 2; // 容量翻倍
            }
            buffer0 = ByteBuffer.allocateDirect(newCapacity * bytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        ((Buffer) buffer0).clear();
    }

    // endregion
}
