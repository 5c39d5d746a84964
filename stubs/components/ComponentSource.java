package components;

/**
 * Stand-in for Firebase's component container (Firebase is not served here); it offers nothing.
 */
public interface ComponentSource {
}
