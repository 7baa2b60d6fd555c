package app.maps.internal;

/**
 * The default behaviours a delegate implementation inherits; DelegateHolder keeps one.
 */
public interface DelegateDefaults {
}
