package common;

/**
 * A named feature that a service offers, with its version.
 */
public class Feature {

  public final String name;
  public final long version;

  public Feature(String name, long version) {
    this.name = name;
    this.version = version;
  }
}
