/*
 * Copies arrays into direct buffers in native byte order, rewound to position 0, as the GL pointer
 * calls need them.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct native-order buffers, as GL vertex pointers need them.
 */
public final class GLBuffers {

    private GLBuffers() {
    }

    public static FloatBuffer newFloatBuffer(float[] values) {
        // Four bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // GL reads from the buffer's position, which put left at the end of the data.
        buffer.position(0);
        return buffer;
    }

    public static ByteBuffer newByteBuffer(byte[] values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length).order(ByteOrder.nativeOrder());
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
