package app.io.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ByteBufferFetcher 是一个为 Glide 加载框架提供 ByteBuffer 的 DataRewinder 实现。
 */
public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    // ByteBuffer 数据源，每次取用前回到起始位置
    private final ByteBuffer data;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.data = buffer;
    }

    @Override
    public void cleanup() {
    }

    @Override
    @NonNull
    public ByteBuffer rewindAndGet() {
        ((Buffer) data).position(0);
        return data;
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public DataRewinder<ByteBuffer> build(ByteBuffer byteBuffer) {
            return new ByteBufferFetcher(byteBuffer);
        }
    }
}
