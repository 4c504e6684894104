/*
 * Resolves a name to a URL by asking the delegate first; when it gives null, any name in the known
 * set maps to the one fallback URL, and any other name yields null.
 */
package sampler;

import java.net.URL;
import java.util.Set;
import java.util.function.Function;

public final class UrlResolver implements Function<String, URL> {
  private Function<String, URL> delegate;
  private Set<String> knownNames;
  private URL fallbackUrl;

  public UrlResolver(Function<String, URL> delegate, Set<String> knownNames, URL fallbackUrl) {
    this.delegate = delegate;
    this.knownNames = knownNames;
    this.fallbackUrl = fallbackUrl;
  }

  @Override
  public final URL apply(String name) {
    URL result;
    if ((result = delegate.apply(name)) != null)
      return result;

    if (knownNames.contains(name))
      return fallbackUrl;

    return null;
  }
}
