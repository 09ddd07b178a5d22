package unnamed;

/**
 * A Provider that can also supply a Scope through provideScope.
 */
public interface ScopedProvider extends Provider {
    Scope provideScope();
}
