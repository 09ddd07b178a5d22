// Stand-in for a plugin's registry of instances kept by name (Flutter plugins): an instance is
// registered when made and leaves the registry when disposed (TaskRunnable kind 5).
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NamedInstances {
    private static final Map<String, NamedInstances> INSTANCES = new ConcurrentHashMap<>();

    public final String name;

    public NamedInstances(String name) {
        this.name = name;
        INSTANCES.put(name, this);
    }

    /** The instance registered under the name; IllegalStateException when there is none. */
    public static NamedInstances get(String name) {
        NamedInstances instance = INSTANCES.get(name);
        if (instance == null) {
            throw new IllegalStateException("No instance named " + name);
        }
        return instance;
    }

    public void dispose() {
        INSTANCES.remove(name, this);
    }
}
