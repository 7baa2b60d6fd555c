/*
 * Stateless, empty DelegateDefaults used as DelegateHolder's initial default.
 */
package app.maps.internal;

final class NullDelegateImpl implements DelegateDefaults {
  public NullDelegateImpl() {}
}
