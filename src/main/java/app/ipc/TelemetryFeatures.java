/*
 * Declares one Feature, CLIENT_TELEMETRY, and ALL_FEATURES, an array holding just it.
 */
package app.ipc;

import common.Feature;

public final class TelemetryFeatures {
  public static final Feature CLIENT_TELEMETRY;
  public static final Feature[] ALL_FEATURES;

  static {
    CLIENT_TELEMETRY = new Feature("CLIENT_TELEMETRY", 1L);
    ALL_FEATURES = new Feature[]{CLIENT_TELEMETRY};
  }
}
