package unnamed;

/**
 * An ht that can also supply an o50 through provideScope.
 */
public interface ScopedProvider extends ht {
    o50 provideScope();
}
