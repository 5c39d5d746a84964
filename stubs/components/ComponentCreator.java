package components;

/**
 * Stand-in for Firebase's component factory (Firebase is not served here): makes a component from
 * its container.
 */
public interface ComponentCreator {
    Object create(ComponentSource source);
}
