package app.ui;

/**
 * Parks a scene instead of showing it when shouldIntercept is true.
 */
public interface SceneInterceptor {
    boolean shouldIntercept(SceneConfig config);
}
