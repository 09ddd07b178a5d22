// Stand-in for Flutter's EventChannel.EventSink: events towards the Dart side's stream.
package unnamed;

public interface EventSink2 {
    void success(Object event);
}
