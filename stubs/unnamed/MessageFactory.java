// Stand-in for protobuf's MessageInfoFactory: which message classes it serves and their schema info.
package unnamed;

public interface MessageFactory {
    MessageSchemaInfo messageInfoFor(Class messageType);

    boolean isSupported(Class messageType);
}
