package com.syrivel.infrastructure.android.view.opengl;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that draws nothing and records the draw calls (mode and vertex count of glDrawArrays),
 * and access to the renderer of a GL surface, which Robolectric never runs.
 */
public class GLRecorder {

    public final List<int[]> drawCalls = new ArrayList<>();
    public int texturesUploaded;
    private int nextTexture = 1;

    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
        switch (method.getName()) {
            case "glDrawArrays":
                drawCalls.add(new int[]{(Integer) args[0], (Integer) args[2]});
                break;
            case "glGenTextures":
                ((int[]) args[1])[(Integer) args[2]] = nextTexture++;
                break;
            case "glTexImage2D":
                texturesUploaded++;
                break;
            default:
                break;
        }
        return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
    });

    /**
     * Vertex counts of the draw calls of the mode, in order.
     */
    public List<Integer> counts(int mode) {
        List<Integer> counts = new ArrayList<>();
        for (int[] call : drawCalls) {
            if (call[0] == mode) {
                counts.add(call[1]);
            }
        }
        return counts;
    }

    public static ShapeRenderer rendererOf(GLSurfaceView view) throws ReflectiveOperationException {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        return (ShapeRenderer) field.get(view);
    }

    /**
     * Sizes the surface, then draws one frame (which first runs the queued commands).
     */
    public void frame(GLSurfaceView view, int width, int height) throws ReflectiveOperationException {
        ShapeRenderer renderer = rendererOf(view);
        renderer.onSurfaceChanged(gl, width, height);
        drawCalls.clear();
        renderer.onDrawFrame(gl);
    }
}
