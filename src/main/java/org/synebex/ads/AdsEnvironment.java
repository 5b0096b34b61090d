package org.synebex.ads;

/**
 * Sets up what the cloud services share before they are built: the HTTP client.
 */
public final class AdsEnvironment {

  public static void prepare() {
    HttpService.getInstance();
  }
}
